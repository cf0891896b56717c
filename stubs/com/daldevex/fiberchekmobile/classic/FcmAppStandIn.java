package com.daldevex.fiberchekmobile.classic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.daldevex.fit.fcmobile.application.Folders;
import com.daldevex.fit.fcmobile.ui.Diagnostics;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Stand-in for the FCM app (package com.daldevex.fiberchekmobile.classic), another program that
 * this app only reads from. It installs that package in Robolectric's package manager, with a
 * data directory beside this app's, so that createPackageContext finds it, and keeps what the FCM
 * app keeps: its FCMobileSettings preferences and its log folder in Downloads.
 */
public final class FcmAppStandIn
{
	public static final String PACKAGE = "com.daldevex.fiberchekmobile.classic";

	private FcmAppStandIn() { }

	/**
	 * Installs the package, then runs the app's detection again, as a restart would.
	 */
	public static void install()
	{
		Application app = RuntimeEnvironment.getApplication();
		ApplicationInfo appInfo = new ApplicationInfo();
		appInfo.packageName = PACKAGE;
		appInfo.dataDir = new File(new File(app.getApplicationInfo().dataDir).getParentFile(), PACKAGE).getAbsolutePath();
		new File(appInfo.dataDir).mkdirs();
		PackageInfo info = new PackageInfo();
		info.packageName = PACKAGE;
		info.applicationInfo = appInfo;
		shadowOf(app.getPackageManager()).installPackage(info);
		Diagnostics.getInstance().onCreate();
	}

	/**
	 * Saves one value in the FCM app's FCMobileSettings preferences.
	 */
	public static void saveSetting(String key, String value) throws Exception
	{
		RuntimeEnvironment.getApplication().createPackageContext(PACKAGE, Context.CONTEXT_IGNORE_SECURITY)
				.getSharedPreferences("FCMobileSettings", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * The FCM app's log folder, made if missing.
	 */
	public static File logDir()
	{
		File dir = new File(Folders.Downloads, "JDSU/FiberChekMOBILE/Logs");
		dir.mkdirs();
		return dir;
	}
}
