package com.daldevex.fit.logging;

import com.daldevex.fit.fcmobile.application.IDisposable;
import com.daldevex.fit.fcmobile.application.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes each event's Message as one CRLF-terminated line and echoes it to stdout. Every file
 * write is made while holding _lock.
 */
public class FileAppender implements IAppender, IDisposable
{
	File _file;
	protected Object _lock;
	private BufferedOutputStream _output;
	private int _queuedMessages;
	private File _logDir;

	public FileAppender(File file)
	{
		this._lock = new Object();

		_file = file;
		_queuedMessages = 0;

		// The file must have a parent path; a bare name gives null here.
		_logDir = this._file.getParentFile();

		// Ensures that the directory structure exists, which it should, and
		// if it doesn't it creates it.
		_logDir.mkdirs();

		// Make sure we have a file
		if (!_file.exists())
		{
			this.createNewLogFile(_file);
		}
	}

	/**
	 * This routine prepares the file for an append by opening it for write and
	 * ensuring we have the handles to do so.
	 */
	private void adjustFileBeforeAppend()
	{
		synchronized (this._lock)
		{
			// Flush and close the current stream before reopening it
			if (_output != null)
			{
				try
				{
					_output.flush();
					_output.close();
				}
				catch (IOException e)
				{
					// don't worry if the stream is already closed...
				}
			}

			try
			{
				_output = new BufferedOutputStream(new FileOutputStream(_file, true));
			}
			catch (FileNotFoundException notfound)
			{
				// If the log file no longer exists, recreate it
				if (!_file.exists())
				{
					this.createNewLogFile(_file);
				}
			}
		}
	}

	private void writeMessage(LoggingEvent message)
	{
		try
		{
			synchronized (this._lock)
			{
				this.adjustFileBeforeAppend();

				// Only Message is written. Level, timestamp and the other event fields do not
				// reach the file.
				byte[] msgBuffer = Utils.getBytes(message.Message + "\r\n");

				// do a safety check to see if the file went away
				if (!_file.exists())
				{
					this.createNewLogFile(_file);
				}

				// Write the message to the stream.
				_output.write(msgBuffer);

				// Decrease the number of items down one.
				_queuedMessages--;
			}
		}
		catch (Exception ioe)
		{
			ioe.printStackTrace();
		}

		// Flushes when the count returns to zero or reaches 100. The count drops only after a
		// successful write.
		if (_queuedMessages == 0 || _queuedMessages >= 100)
		{
			try
			{
				// Some last second checking to be safe
				if (!_file.exists())
				{
					this.createNewLogFile(_file);
				}

				// Null while the file can't be opened; the failed writes were already reported.
				if (_output != null)
				{
					_output.flush();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	private void createNewLogFile(File logFile)
	{
		try
		{
			logFile.createNewFile();
			_output = new BufferedOutputStream(new FileOutputStream(logFile, true));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * _output is null until the constructor creates the file or a message is appended, and then
	 * there is nothing to close.
	 */
	@Override
	public void Dispose()
	{
		try
		{
			if (_output != null)
			{
				_output.flush();
				_output.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void DoAppend(LoggingEvent message)
	{
		// The count goes up before processing, so writeMessage's decrement brings it back to zero
		// after a successful write. Both, and writeMessage's flush, run under _lock.
		synchronized (this._lock)
		{
			_queuedMessages++;
			this.writeMessage(message);
		}
		// Echoed even when the file write failed.
		System.out.println(message.Message);
	}

}
