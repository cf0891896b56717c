package com.daldevex.fit.logging;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileLoggerTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void acceptedMessagesLandInTheFileAsCrlfLinesInOrder() throws Exception
	{
		File file = new File(folder.getRoot(), "logs/run.txt");
		FileLogger logger = new FileLogger(file);
		logger.setLevel(LevelEnum.Debug);

		logger.Info("first");
		logger.Trace("skipped");
		logger.Debug("second {0}", 2);
		logger.Error("third", new Exception("cause"));

		assertEquals("first\r\nsecond 2\r\nthird\r\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void withNoOpenStreamNeitherDisposeNorTheHundredthMessageThrows() throws Exception
	{
		// On a file that exists already, the stream opens with the first message.
		new FileAppender(folder.newFile("run.txt")).Dispose();

		// A file stands where the log's folder goes, so the stream never opens.
		FileLogger logger = new FileLogger(new File(folder.newFile("logs"), "run.txt"));
		for (int i = 0; i < 100; i++)
		{
			logger.Info("line");
		}
	}
}
