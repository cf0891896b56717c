package com.daldevex.fit.fcmobile.ui;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;

import com.daldevex.fit.fcmobile.application.DiagnosticsState;
import com.daldevex.fit.fcmobile.application.Folders;
import com.daldevex.fit.fcmobile.application.IDiagnosticsCallback;
import com.daldevex.fit.fcmobile.application.Utils;
import com.daldevex.fit.logging.FileLogger;
import com.daldevex.fit.logging.ILogger;
import com.daldevex.fit.logging.SystemInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.lingala.zip4j.io.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EApplication;

/**
 * Application-wide owner of the diagnostics run. It outlives activities, and its state and
 * progress are replayed to each newly registered callback.
 */
@EApplication
public class Diagnostics extends Application  
{
	// Our application instance
	private static Diagnostics _Application = null;
	private boolean _fcmInstalled;
	
	private DiagnosticsState _currentState;
	private int _progress;
	private IDiagnosticsCallback _callback;
	private Context _fiberChekMOBILE;

	// File structure variables
	private File _fcmDir, _logDir, _diagDir, _outputFile;
	
	/**
	 * The callback must not be null. It receives the current state immediately, and when the other
	 * app is missing its notes are replaced with that message.
	 */
	public void setUpdateCallback(IDiagnosticsCallback callback)
	{
		_callback = callback;
		_callback.updateState(_currentState, _progress);
		if(!_fcmInstalled)
		{
			_callback.clearNotes();
			_callback.appendNotes("FiberChekMOBILE not installed.");
		}
	}
	
	private void updateState(DiagnosticsState state, int progress)
	{
		updateState(state, progress,  null);
	}
	
	/**
	 * State and progress are stored even with no callback, so setUpdateCallback can replay them
	 * later.
	 */
	private void updateState(DiagnosticsState state, int progress, String message)
	{
		_currentState = state;
		_progress = progress;
		if(_callback != null)
		{
			_callback.updateState(_currentState, _progress);
			if(message != null)
			{
				_callback.appendNotes(message);
			}
		}
	}
	
	@Override
	public void onCreate()
	{
		_Application = this;

		// Set up file structure
		_fcmDir = new File(Folders.Downloads, "/JDSU/FiberChekMOBILE/");
		_logDir = new File(_fcmDir, "/Logs/");
		_diagDir = new File(Folders.Downloads, "/FCMDiags/");
		_outputFile = new File(Folders.Downloads, "FiberCheckMOBILE_Diagnostics.zip");
		
		_fiberChekMOBILE = null;
		// Look up the package context of FiberChekMOBILE
		try 
		{
			// The context of the other package is what performDiagnostics reads the
			// "FCMobileSettings" preferences through. No callback exists yet during onCreate, so
			// updateState here only records the state.
			_fiberChekMOBILE = _Application.createPackageContext("com.daldevex.fiberchekmobile.classic",
					Context.CONTEXT_IGNORE_SECURITY);
		}
		catch (PackageManager.NameNotFoundException e) 
		{
			System.out.println("com.daldevex.fiberchekmobile.classic not installed.");
			_fcmInstalled = false;
			updateState(DiagnosticsState.FCM_NotInstalled, 0);
		}
		
		if(_fiberChekMOBILE != null)
		{
			_fcmInstalled = true;
			updateState(DiagnosticsState.Ready, 0);
		}
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static Diagnostics getInstance()
	{
		return (_Application);
	}
	
	public static void ensureFilesVisible(File... files)
	{
		String[] filePaths = new String[files.length];
		for(int i = 0; i < filePaths.length; i++)
		{
			filePaths[i] = files[i].getAbsolutePath();
		}
		
		ensureFilesVisible(filePaths);
	}
	
	
	
	public static void ensureFilesVisible(String... filePaths) 
	{
		// Asks the media scanner to index the paths. No completion listener is kept.
		MediaScannerConnection.scanFile(_Application, filePaths, null, null);
	}
		
	/**
	 * Reports progress from 25 to 80. The result is the packaging result. The log copies and the
	 * file listing are written into _diagDir so that they end up in the zip.
	 */
	private boolean performDiagnostics(Context fcmContext, ILogger logger)
	{
		// SharedPreferences file FCMobileSettings that stores user setup
		// preferences.
		SharedPreferences prefs = fcmContext.getSharedPreferences("FCMobileSettings",
				Context.MODE_PRIVATE);
		
		// Dump user Preferences, which are in effect, in FCM.
		updateState(DiagnosticsState.DiagnosticsInProgress, 25, "Gathering user settings...");
		Map<String, ?> userPrefMap = prefs.getAll();
		logger.Debug("Found " + userPrefMap.keySet().size() + " settings");
		for(String key : userPrefMap.keySet())
		{
			logger.Debug(key + ":" + userPrefMap.get(key).toString());
		}
		
		updateState(DiagnosticsState.DiagnosticsInProgress, 30);
		logger.Info("Copying log files...");
		updateState(DiagnosticsState.DiagnosticsInProgress, 40, "Copying log files...");
		copyUncompressedDirectory(_logDir, logger);
		
		updateState(DiagnosticsState.DiagnosticsInProgress, 60);
		logger.Info("Printing directory contents...");
		updateState(DiagnosticsState.DiagnosticsInProgress, 70, "Printing directory contents...");				
		printDirectory(_fcmDir, new FileLogger(new File(_diagDir, "FCMOBILE_Files.txt")));
		
		updateState(DiagnosticsState.DiagnosticsInProgress, 80, "Compressing diagnostics package...");
		logger.Info("Compressing diagnostics directory...");		
		return makeDiagnosticsPackage();
	}
	
	@Background
	public void gatherData()
	{
		try
		{
			boolean rtn = false;
			if(_fcmInstalled)
			{
				// Assumes a callback is registered. The button that starts this only exists after
				// the activity registered in onResume.
				_callback.clearNotes();
				// Clear out the existing output
				if(_outputFile.exists())
				{
					// Deleting the old zip first makes the exists check after the run reflect only
					// this run.
					_outputFile.delete();
				}
				updateState(DiagnosticsState.DiagnosticsInProgress, 5, "Diagnostics started...");

				// Clear out the diagnostics directory
				clearDiagnosticsDirectory(true);

				// Gather system information from Android OS
				updateState(DiagnosticsState.DiagnosticsInProgress, 10, "Gathering system information...");

				if(!_diagDir.exists())
				{
					// Needed because the clear above also removed the directory itself.
					_diagDir.mkdirs();
				}

				ILogger logger = new FileLogger(new File(_diagDir, "DiagnosticsLog.txt"));

				logger.Info("Gathering system information...");

				updateState(DiagnosticsState.DiagnosticsInProgress, 15);

				SystemInfo systemInfo = new SystemInfo(new FileLogger( new File(_diagDir, "SystemInfo.txt")));

				// Include general build information in system information
				systemInfo.printBuild();
				updateState(DiagnosticsState.DiagnosticsInProgress, 16);
				// Include available hard drive information in system information
				systemInfo.printStatFs();
				updateState(DiagnosticsState.DiagnosticsInProgress, 17);
				// Include display information in system information
				systemInfo.printDisplay(_Application);
				updateState(DiagnosticsState.DiagnosticsInProgress, 18);
				// Include memory information in system information
				systemInfo.printMemInfo();
				updateState(DiagnosticsState.DiagnosticsInProgress, 19);
				// Include CPU information in system information
				systemInfo.printCpuInfo();

				updateState(DiagnosticsState.DiagnosticsInProgress, 20);

				logger.Info("Gathering FiberChekMobile settings...");
				rtn = performDiagnostics(_fiberChekMOBILE, logger);
			}
			
			// Success needs both a true result and an existing zip. When the other app is missing,
			// rtn stays false and the run reports errors.
			if(rtn && _outputFile.exists())
			{
				updateState(DiagnosticsState.DiagnosticsFinished, 100, "Diagnostics finished without errors.");
			}
			else
			{
				updateState(DiagnosticsState.DiagnosticsFinishedWithErrors, 100, "Diagnostics finished with errors.");
			}
			
			if(_callback != null)
			{
				// Called after the final state update, so the callback sees DiagnosticsFinished or
				// DiagnosticsFinishedWithErrors.
				_callback.diagnosticsFinished();
			}
		}
		catch(Exception fail)
		{
			fail.printStackTrace();
			// A run that fails part way ends like any run with errors, so the screen leaves its
			// in-progress state.
			updateState(DiagnosticsState.DiagnosticsFinishedWithErrors, 100, "Diagnostics finished with errors.");
			if(_callback != null)
			{
				_callback.diagnosticsFinished();
			}
		}
	}
	
	/**
	 * With delete true, _diagDir itself is removed as well as its contents. Errors are printed,
	 * not thrown.
	 */
	protected void clearDiagnosticsDirectory(boolean delete)
	{
		System.out.println("Cleaning diagnostics directory...");

		try
		{
			// If the diagnostics directory exists
			if (_diagDir.exists())
			{
				// Iterate through the files contained within the diagnostics
				// directory
				for (File file : _diagDir.listFiles())
				{
					// If the file is a directory
					if (file.isDirectory())
					{
						deleteDirectory(file);
					}
					// Else the file is a normal file
					else if (file.isFile())
					{
						file.delete();
					}
				} // End of for loop

				if(delete)
				{
					_diagDir.delete();
				}
			} // End of if statement
		} // End of try statement
		catch (Exception e)
		{
			e.printStackTrace();
		} // End of catch statement

		System.out.println("Diagnostics directory empty...");

	} // End of clearDiagnosticsDirectory() method
	
	public File getOutputFile()
	{
		return _outputFile;
	}
	
	/**
	 * Zips the top-level entries of _diagDir with deflate at ultra level. The finally block always
	 * clears _diagDir, so the loose files exist only during a run. Returns true only if every step
	 * completed.
	 */
	private boolean makeDiagnosticsPackage()
	{
		boolean rtn = false;
		
		// Compress content housed in the diagnostics directory using the Zip4j
		// library
		
		System.out.println("Start compression...");

		// Initialize each necessary variable to null
		ZipOutputStream zipStream = null;
		FileInputStream inputStream = null;

		try
		{
			// List of files to be zipped, housed in an ArrayList
			ArrayList<File> filesToAdd;

			// Fill the filesToAdd ArrayList with content housed in the
			// diagnostics directory

			// Initialize the filesToAdd array list
			filesToAdd = new ArrayList<File>();
			for (File file : _diagDir.listFiles())
			{
				filesToAdd.add(file);
			}

			zipStream = new ZipOutputStream(new FileOutputStream(_outputFile));

			// Initialize ZipParameters object to handle compression parameters
			// of the zip file
			ZipParameters parameters = new ZipParameters();
			// Specify the compression method
			parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
			// Specify the compression level, used when compression method
			// COMP_DEFLATE is used.
			parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_ULTRA);

			for (int i = 0; i < filesToAdd.size(); i++)
			{
				// Iterate through the files location within the diagnostics
				// directory and append them too the output stream.
				File currentFile = filesToAdd.get(i);
				// The entry is opened before the directory check, so a subdirectory is stored as
				// an empty entry and its contents are not added.
				zipStream.putNextEntry(currentFile, parameters);

				if (currentFile.isDirectory())
				{
					// If the current file entry is a directory then close the
					// entry
					zipStream.closeEntry();
					continue;
				}

				inputStream = new FileInputStream(currentFile);

				// Set up the buffer for read access
				int readLen = 0;
				byte[] readBuff = new byte[4096];

				// Read in from input stream and write to output stream
				while ((readLen = inputStream.read(readBuff)) != -1)
				{
					zipStream.write(readBuff, 0, readLen);
				}

				// Close the current entry
				zipStream.closeEntry();
				// Close the inputStream so that it is possible to continue to
				// the next iteration
				inputStream.close();
			}

			// Finish and close the output stream
			zipStream.finish();
			zipStream.close();
			inputStream.close();
			System.out.println("Diagnostics directory successfully compressed...");
			System.out.println("File located at: " + _outputFile.getAbsolutePath());
			ensureFilesVisible(_outputFile);
			
			rtn = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Close zip stream
			if(zipStream != null)
			{
				try
				{
					zipStream.close();
				}
				catch (IOException e)
				{
	
					e.printStackTrace();
				}
			}
			
			if(inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

			try
			{
				// We need to clean up the newly generated directory since we've
				// generated a compressed copy for transmission
				clearDiagnosticsDirectory(true);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return rtn;

	} // End of makeDiagnosticsPackage() method

	public void copy(File src, File dst, ILogger logger) {
	    InputStream in;
		try {
			in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dst);

		    // Transfer bytes from in to out
		    byte[] buf = new byte[1024];
		    int len;
		    while ((len = in.read(buf)) > 0) {
		        out.write(buf, 0, len);
		    }
		    in.close();
		    out.close();
		    logger.Debug(String.format("Successfully copied file \"%s\"", src.getName()));
		} catch (IOException e) {
			logger.Error(String.format("WARN: Caught IOException while copying \"%s\"", src.getName()));
			e.printStackTrace();
		}
	    
	}

	
	/**
	 * Copies at most the 10 newest entries of the log directory into _diagDir. ".gzip" files are
	 * decompressed as ".txt"; all others are copied unchanged. A failure on one file is logged and
	 * the rest continue.
	 */
	private void copyUncompressedDirectory(File directory, ILogger logger) 
	{
		// Iterate through all files within directory and decompress
		// if necessary to diagnostics folder.
		if (directory.exists() && directory.isDirectory())
		{
			ArrayList<File> filesToUncompress = new ArrayList<File>();
			ArrayList<String> uncompressedFiles = new ArrayList<String>();
			List<File> files = Arrays.asList(_logDir.listFiles());
			// Make list of files and sort them using date modified (newest first)
			Collections.sort(files, new Comparator<File>() {
			    public int compare(File object1, File object2) {
			        // Descending by modification time, so the newest file comes first.
			        return Long.compare(object2.lastModified(), object1.lastModified());
			    }
			});
			
			// Only handle the 10 most recent files
			int count = 0;
			for (File file : files) 
			{
	            if (file.getAbsolutePath().endsWith(".gzip")) 
				{
					filesToUncompress.add(file);
				}
				else
				{
					File output = new File(_diagDir, file.getName());					
					copy(file, output, logger);
					uncompressedFiles.add(output.getAbsolutePath());
				}
				count++;
				// The limit counts copied and compressed files together, e.g. 6 plain and 4 gzip
				// files reach 10.
				if(count >= 10)
				{
					break;
				}
			}
			
			// Decompress the files
			for (File file : filesToUncompress)
			{
				try
				{
					FileInputStream fis = new FileInputStream(file);
					// For example "Log1.gzip" becomes "Log1.txt" in _diagDir.
					String txtName = file.getName().replaceAll(".gzip", ".txt");
					File output = new File(_diagDir, txtName);
					FileOutputStream fos = new FileOutputStream(output.getAbsolutePath());
					Utils.decompressStream(fis, fos);
					uncompressedFiles.add(output.getAbsolutePath());
					logger.Debug(String.format("Successfully uncompressed file \"%s\"", file.getName()));
				} 
				// decompressStream wraps the IOException of data that is not gzip in a RuntimeException.
				catch (IOException | RuntimeException e) 
				{
					logger.Error(String.format("WARN: Caught IOException while decompressing \"%s\"", file.getName()));
					e.printStackTrace();
				}
			}
			
			// Scans only when at least one file was written.
			if(uncompressedFiles.size() > 0)
			{
				ensureFilesVisible(uncompressedFiles.toArray(new String[uncompressedFiles.size()]));
			}
		}
	}
	
	/**
	 * Recursive listing written as "path, date, size" lines, tab-separated, one per file.
	 * Directories add a "Directory of" header.
	 */
	private void printDirectory(File directory, ILogger logger)
	{
		// Prints all files located within a directory along with
		// their corresponding size, last modification time, and
		// absolute path.

		// If the directory exists and it is a directory...
		if (directory.exists() && directory.isDirectory())
		{
			logger.Debug("Directory of " + directory.getAbsolutePath());

			// Iterate through all files within directory
			// and print out the file size, last modification time, and
			// absolute path
			Calendar calendar = Calendar.getInstance();
			DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance();
			for (File file : directory.listFiles())
			{
				if (file.isDirectory())
				{
					// Keeps the diagnostics output out of the listing if it lies under the printed
					// tree.
					if (file.equals(_diagDir))
					{
						continue;
					}
					else
					{
						printDirectory(file, logger);
					}
				}
				else if (file.isFile())
				{
					// Prepare some data to write to our file
					String size = String.valueOf(file.length());
					// One Calendar is reused for every file.
					calendar.setTimeInMillis(file.lastModified());
					String lastModified = dateFormat.format(calendar.getTime());
					logger.Trace(String.format("%s \t %s \t %s", file.getAbsolutePath(), lastModified, size));
				}
			}
		}
	}
	
	/**
	 * Depth-first: contents go before their directory because File.delete fails on a non-empty
	 * directory.
	 */
	private void deleteDirectory(File directory)
	{
		// Deletes the directory and all the contents housed in the directory

		if (directory.exists() && directory.isDirectory())
		{
			// Iterate through all files/folders within directory and delete
			// them.

			for (File file : directory.listFiles())
			{
				// If the file is a directory
				if (file.isDirectory())
				{
					// Recursively call deleteDirectory for deletion
					deleteDirectory(file);
				}
				// Else the file is a normal file
				else if (file.isFile())
				{
					file.delete();
				}
			} // End of for loop

			directory.delete();
		} // End of if statement
	} // End of deleteDirectory() method

}
