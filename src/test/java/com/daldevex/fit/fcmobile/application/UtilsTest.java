/*
 * Tests the Utils helpers one behaviour at a time: a gzip round trip and the rejection of non-gzip
 * input, file reads and writes, numbered free file names, and escaping of reserved characters. The
 * TemporaryFolder rule gives each test a fresh directory and deletes it afterwards, so no test
 * sees another's files.
 */
package com.daldevex.fit.fcmobile.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilsTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void decompressStreamGivesBackWhatCompressStreamPacked()
	{
		byte[] data = new byte[5000];
		for (int i = 0; i < data.length; i++)
		{
			// Values run from 0 to 250, e.g. i=1 gives 31 and i=9 gives 279 % 251 = 28; the cast
			// turns 128..250 into negative bytes.
			data[i] = (byte) (i * 31 % 251);
		}
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		Utils.compressStream(new ByteArrayInputStream(data), packed);
		ByteArrayOutputStream unpacked = new ByteArrayOutputStream();

		Utils.decompressStream(new ByteArrayInputStream(packed.toByteArray()), unpacked);

		assertArrayEquals(data, unpacked.toByteArray());
	}

	@Test
	public void decompressStreamThrowsOnDataThatIsNotGzip()
	{
		byte[] plain = "plain log line".getBytes(StandardCharsets.UTF_8);

		// The check accepts any RuntimeException, so the gzip header error on plain bytes has to
		// come out of Utils unchecked.
		assertThrows(RuntimeException.class,
				() -> Utils.decompressStream(new ByteArrayInputStream(plain), new ByteArrayOutputStream()));
	}

	@Test
	public void readStringFromFileJoinsSeveralReads() throws Exception
	{
		// 601 bytes: the first 256-byte read ends inside a two-byte character.
		char[] accents = new char[300];
		Arrays.fill(accents, '\u00e9');
		String text = "a" + new String(accents);
		File file = folder.newFile("text.txt");
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));

		assertEquals(text, Utils.readStringFromFile(file.getAbsolutePath()));
		// A missing file gives null, not an exception.
		assertEquals(null, Utils.readStringFromFile(new File(folder.getRoot(), "missing.txt").getAbsolutePath()));
	}

	@Test
	public void writeAllLinesTellsWhetherTheLinesWereSaved()
	{
		String saved = new File(folder.getRoot(), "lines.txt").getAbsolutePath();
		String[] lines = { "one", "two" };

		assertTrue(Utils.WriteAllLines(saved, lines));
		assertArrayEquals(lines, Utils.ReadAllLines(saved));
		// The missing subfolder is not created, so the write fails and reports false instead of
		// throwing.
		assertFalse(Utils.WriteAllLines(new File(folder.getRoot(), "missing/lines.txt").getAbsolutePath(), lines));
	}

	@Test
	public void getNextAvailableFileNameNumbersFromTwo() throws Exception
	{
		String dir = folder.getRoot().getAbsolutePath();
		assertEquals("report.pdf", Utils.getNextAvailableFileName("report", dir, ".pdf"));

		folder.newFile("report.pdf");
		// Numbering starts at 2 because the unnumbered name counts as the first copy.
		assertEquals("report (2).pdf", Utils.getNextAvailableFileName("report", dir, ".pdf"));

		folder.newFile("report (2).pdf");
		assertEquals("report (3).pdf", Utils.getNextAvailableFileName("report", dir, ".pdf"));
	}

	@Test
	public void escapeFileNameAndEscapeReplaceReservedCharacters()
	{
		// Each reserved character becomes its four-digit hex code in brackets, e.g. ':' (U+003A)
		// becomes [003A], while the extension's dot is kept.
		assertEquals("a[003A]b[002F]c[003F][005C]d.txt", Utils.EscapeFileName("a:b/c?\\d.txt"));
		assertEquals("&lt;a href=&quot;x&quot;&gt;Tom &amp; Jerry&apos;s&lt;/a&gt;",
				Utils.Escape("<a href=\"x\">Tom & Jerry's</a>"));
		// An existing entity is escaped again, because its & is replaced like any other.
		assertEquals("&amp;lt;", Utils.Escape("&lt;"));
		assertEquals("", Utils.Escape(null));
	}
}
