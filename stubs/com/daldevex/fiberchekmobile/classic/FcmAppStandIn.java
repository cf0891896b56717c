package com.daldevex.fiberchekmobile.classic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.daldevex.fit.fcmobile.ui.Diagnostics;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Stand-in for the FCM app (package com.daldevex.fiberchekmobile.classic), another program that
 * this app only reads from. It installs that package in Robolectric's package manager, with a
 * data directory beside this app's, so that createPackageContext finds it.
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
}
