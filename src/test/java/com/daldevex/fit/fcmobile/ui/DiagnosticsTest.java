/*
 * Runs the whole diagnostics flow on the main screen and opens the resulting zip to check its
 * entries. @Before installs the package with FcmAppStandIn and empties its log folder. Each test
 * writes its own logs there, and ScreenDriver.runDiagnostics carries the run to its end. unzip()
 * then reads the archive named by Diagnostics.getInstance().getOutputFile(). One test swaps in a
 * StatFs shadow so that one step of the run throws.
 */
package com.daldevex.fit.fcmobile.ui;

import static com.daldevex.fit.fcmobile.ui.ScreenDriver.dialog;
import static com.daldevex.fit.fcmobile.ui.ScreenDriver.launch;
import static com.daldevex.fit.fcmobile.ui.ScreenDriver.notes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.StatFs;
import android.view.View;
import android.widget.ProgressBar;

import com.daldevex.fiberchekmobile.classic.FcmAppStandIn;
import com.daldevex.fiberchekmobilediagnostics.classic.R;
import com.daldevex.fit.fcmobile.application.Folders;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTest
{
	private File logs;

	@Before
	public void installTheFcmApp()
	{
		FcmAppStandIn.install();
		logs = FcmAppStandIn.logDir();
		// Leftover files would enter the zip and shift the newest-ten selection, so the folder is
		// emptied before each test.
		for (File file : logs.listFiles())
		{
			file.delete();
		}
	}

	@Test
	public void runZipsSettingsLogsAndListing() throws Exception
	{
		FcmAppStandIn.saveSetting("language", "en");
		FcmAppStandIn.saveSetting("units", "dB");
		write("app.log", "plain log".getBytes(StandardCharsets.UTF_8));
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		try (OutputStream gzip = new GZIPOutputStream(packed))
		{
			gzip.write("packed log".getBytes(StandardCharsets.UTF_8));
		}
		// This file holds real gzip data, so the run has to decompress it.
		write("old.gzip", packed.toByteArray());
		ActivityMain_ activity = launch().get();

		ScreenDriver.runDiagnostics(activity);

		assertTrue(notes(activity).endsWith("Diagnostics finished without errors.\r\n"));
		assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progress)).getProgress());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sendDiagnostics).getVisibility());
		Dialog send = dialog(activity, "SEND_DIALOG").getDialog();
		assertTrue(send.isShowing());
		List<Dialog> others = new ArrayList<>(ShadowDialog.getShownDialogs());
		others.remove(send);
		// Removing the send dialog from the shown dialogs must leave exactly one, the wait dialog,
		// which has to be dismissed and its fragment removed.
		assertEquals("the wait dialog showed", 1, others.size());
		assertFalse(others.get(0).isShowing());
		assertNull(dialog(activity, "WAIT_DIALOG"));
		Map<String, String> zip = unzip();
		assertTrue(zip.get("SystemInfo.txt").contains("/proc/meminfo"));
		// Each saved preference is written as key:value with a CRLF ending.
		assertTrue(zip.get("DiagnosticsLog.txt").contains("language:en\r\n"));
		assertTrue(zip.get("DiagnosticsLog.txt").contains("units:dB\r\n"));
		assertTrue(zip.get("FCMOBILE_Files.txt").contains(new File(logs, "app.log").getAbsolutePath()));
		assertTrue(zip.get("FCMOBILE_Files.txt").contains(new File(logs, "old.gzip").getAbsolutePath()));
		assertEquals("plain log", zip.get("app.log"));
		// A .gzip log goes into the zip decompressed, under its base name with .txt in place of
		// .gzip.
		assertEquals("packed log", zip.get("old.txt"));
		// No FCMDiags folder is left in Downloads after the run.
		assertFalse(new File(Folders.Downloads, "FCMDiags").exists());
	}

	@Test
	public void aGzipLogThatIsNotGzipIsLoggedAndTheRunFinishes() throws Exception
	{
		write("broken.gzip", "not gzip data".getBytes(StandardCharsets.UTF_8));
		write("app.log", "plain log".getBytes(StandardCharsets.UTF_8));
		ActivityMain_ activity = launch().get();

		ScreenDriver.runDiagnostics(activity);

		assertTrue(notes(activity).endsWith("Diagnostics finished without errors.\r\n"));
		assertNull(dialog(activity, "WAIT_DIALOG"));
		Map<String, String> zip = unzip();
		assertEquals("plain log", zip.get("app.log"));
		// The bad archive is named in quotes in DiagnosticsLog.txt, and the other logs are still
		// copied. A failed decompress neither ends the run nor counts as an error.
		assertTrue(zip.get("DiagnosticsLog.txt").contains("while decompressing \"broken.gzip\""));
	}

	@Test
	@Config(shadows = StatFsOfADeviceWithoutCache.class)
	public void aRunThatFailsPartWayFinishesWithErrors() throws Exception
	{
		ActivityMain_ activity = launch().get();

		// With StatFs throwing on /cache, one step of the run fails. The run still ends, reports
		// errors, re-enables Run and removes the wait dialog.
		ScreenDriver.runDiagnostics(activity);

		assertTrue(notes(activity).endsWith("Diagnostics finished with errors.\r\n"));
		assertTrue(activity.findViewById(R.id.runDiagnostics).isEnabled());
		assertNull(dialog(activity, "WAIT_DIALOG"));
	}

	/**
	 * StatFs on a device with no /cache partition: like any path it can't stat, it throws.
	 */
	@Implements(StatFs.class)
	public static class StatFsOfADeviceWithoutCache extends ShadowStatFs
	{
		@Override
		@Implementation
		protected void __constructor__(String path)
		{
			if ("/cache".equals(path))
			{
				throw new IllegalArgumentException("Invalid path: " + path);
			}
			super.__constructor__(path);
		}
	}

	@Test
	public void onlyTheTenNewestLogsAreTaken() throws Exception
	{
		// One log a week, log00 the newest.
		long now = System.currentTimeMillis();
		for (int i = 0; i < 12; i++)
		{
			// The product is computed in long because an int would overflow: for i = 11, 11 *
			// 604,800,000 ms = 6,652,800,000, above Integer.MAX_VALUE. write returns the File so
			// its time can be set at once.
			write(String.format("log%02d.log", i), new byte[] { 1 }).setLastModified(now - i * 7L * 24 * 3600 * 1000);
		}
		ActivityMain_ activity = launch().get();

		ScreenDriver.runDiagnostics(activity);

		Map<String, String> zip = unzip();
		for (int i = 0; i < 12; i++)
		{
			// log00 to log09 are the ten newest and must be present, while log10 and log11 must be
			// absent; the message names the failing index.
			assertEquals("log" + i, i < 10, zip.containsKey(String.format("log%02d.log", i)));
		}
	}

	private File write(String name, byte[] data) throws Exception
	{
		// Overwrites any file of that name in the log folder.
		File file = new File(logs, name);
		try (OutputStream out = new FileOutputStream(file))
		{
			out.write(data);
		}
		return file;
	}

	private static Map<String, String> unzip() throws Exception
	{
		Map<String, String> entries = new HashMap<>();
		try (ZipFile zip = new ZipFile(Diagnostics.getInstance().getOutputFile()))
		{
			for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();)
			{
				ZipEntry entry = e.nextElement();
				// Each entry is read whole and decoded as UTF-8 text.
				entries.put(entry.getName(), new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
			}
		}
		return entries;
	}
}
