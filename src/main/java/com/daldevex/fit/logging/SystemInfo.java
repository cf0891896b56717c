/*
 * Writes device details to the given logger at Debug level: build and version constants, block
 * counts for several file systems, display metrics, and the raw lines of /proc/meminfo and
 * /proc/cpuinfo. Each print method stands alone and brackets its output with rows of asterisks, so
 * the methods can be called in any order. Nothing here filters the output; whether the lines are
 * kept depends on the logger's Debug setting.
 */
package com.daldevex.fit.logging;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class SystemInfo
{
	private int _apiLevel;
	private ILogger Logger;

	public SystemInfo(ILogger logger)
	{
		this.Logger = logger;
		_apiLevel = android.os.Build.VERSION.SDK_INT;
	}

	public void printBuild()
	{
		Logger.Debug("**********************************************");
		Logger.Debug("Board = " + Build.BOARD);
		Logger.Debug("Bootloader = " + Build.BOOTLOADER);
		Logger.Debug("Brand = " + Build.BRAND);
		Logger.Debug("CPU ABI = " + Build.CPU_ABI);
		Logger.Debug("CPU ABI2 = " + Build.CPU_ABI2);
		Logger.Debug("Device = " + Build.DEVICE);
		Logger.Debug("Display = " + Build.DISPLAY);
		Logger.Debug("Fingerprint = " + Build.FINGERPRINT);
		Logger.Debug("Hardware = " + Build.HARDWARE);
		Logger.Debug("Host = " + Build.HOST);
		Logger.Debug("ID = " + Build.ID);
		Logger.Debug("Manufacture = " + Build.MANUFACTURER);
		Logger.Debug("Model = " + Build.MODEL);
		Logger.Debug("Product = " + Build.PRODUCT);
		Logger.Debug("Radio = " + Build.RADIO);
		Logger.Debug("Serial = " + Build.SERIAL);
		Logger.Debug("Tags = " + Build.TAGS);
		// Build.TIME is printed as a raw count of milliseconds since the epoch.
		Logger.Debug("Time = " + Build.TIME);
		Logger.Debug("Type = " + Build.TYPE);
		Logger.Debug("Unknown = " + Build.UNKNOWN);
		Logger.Debug("User = " + Build.USER);
		Logger.Debug("Radio Version = " + Build.getRadioVersion());

		Logger.Debug("**********************************************");
		Logger.Debug("Code Name = " + android.os.Build.VERSION.CODENAME);
		Logger.Debug("Incremental = " + android.os.Build.VERSION.INCREMENTAL);
		Logger.Debug("Release = " + android.os.Build.VERSION.RELEASE);
		// VERSION.SDK is the API level in string form.
		Logger.Debug("SDK = " + android.os.Build.VERSION.SDK);
		Logger.Debug("**********************************************");
	}

	public void printStatFs()
	{
		// Fixed mount paths, queried one after another in this order.
		String[] fileSystems = { "/system", "/data", "/cache", "/sdcard" };
		for (String fileSystem : fileSystems)
		{
			Logger.Debug("**********************************************");
			Logger.Debug("fileSystem = " + fileSystem);
			// The StatFs constructor throws IllegalArgumentException when the path can't be
			// queried, and nothing here catches it, so the remaining paths would not be printed.
			StatFs statFs = new StatFs(fileSystem);
			// Counts are in blocks; for bytes, multiply by the block size, so 1000 available
			// blocks of 4096 bytes is 4,096,000 bytes.
			Logger.Debug("Available Blocks = " + statFs.getAvailableBlocks());
			Logger.Debug("Block Count = " + statFs.getBlockCount());
			Logger.Debug("Block Size = " + statFs.getBlockSize());
			Logger.Debug("Free Blocks = " + statFs.getFreeBlocks());
			Logger.Debug("**********************************************");
		}
	}

	public void printDisplay(Context context)
	{
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();

		Logger.Debug("**********************************************");
		Logger.Debug("Display ID = " + display.getDisplayId());
		Point outSize = new Point();
		// getSize fills the Point with the display's width and height in pixels.
		display.getSize(outSize);
		Logger.Debug("Size = (" + outSize.x + ", " + outSize.y + ")");

		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		Logger.Debug("Display Metrics = " + outMetrics.toString());
		Logger.Debug("Display = " + display.toString());
		Logger.Debug("Rotation = " + display.getRotation());
		Logger.Debug("Refresh Rate = " + display.getRefreshRate());
		Logger.Debug("**********************************************");
	}

	public void printMemInfo()
	{
		Logger.Debug("**********************************************");
		Logger.Debug("/proc/meminfo");
		try
		{
			FileReader fileReader = new FileReader("/proc/meminfo");
			BufferedReader bufferedReader = new BufferedReader(fileReader);
			String s;
			// Each line goes out in its own Debug call, so each becomes a separate log event.
			while ((s = bufferedReader.readLine()) != null)
			{
				Logger.Debug(s);
			}
			// Closing the BufferedReader also closes the FileReader beneath it.
			bufferedReader.close();
		}
		catch (IOException e)
		{
			// On a read failure, the lines already read stay logged and the closing asterisk row
			// is still written.
			e.printStackTrace();
		}
		Logger.Debug("**********************************************");
	}

	public void printCpuInfo()
	{
		Logger.Debug("**********************************************");
		Logger.Debug("/proc/cpuinfo");
		try
		{
			FileReader fileReader = new FileReader("/proc/cpuinfo");
			BufferedReader bufferedReader = new BufferedReader(fileReader);
			String s;
			while ((s = bufferedReader.readLine()) != null)
			{
				Logger.Debug(s);
			}
			bufferedReader.close();
			fileReader.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		Logger.Debug("**********************************************");
	}
}
