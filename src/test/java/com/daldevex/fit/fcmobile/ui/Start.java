/*
 * Launches the app through its launcher intent, prints the notes and the state of the two buttons,
 * and renders the window to a PNG. The activity class comes from the launcher entry rather than a
 * fixed class, so the screen shown is the one the app starts on.
 */
package com.daldevex.fit.fcmobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.daldevex.fiberchekmobile.classic.FcmAppStandIn;
import com.daldevex.fiberchekmobilediagnostics.classic.R;
import com.daldevex.fit.fcmobile.application.Utils;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Start: launches the app with the FCM app's stand-in installed, prints its screen's state and
 * saves the screen as target/screen.png. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	@Test
	public void start() throws Exception
	{
		FcmAppStandIn.install();
		// The launch intent names the launcher activity, whose class is loaded by name so that
		// Robolectric can build it with that same intent.
		android.app.Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		System.out.println("Notes: " + ((TextView) activity.findViewById(R.id.notes)).getText());
		print(activity.findViewById(R.id.runDiagnostics), "Run Diagnostics");
		print(activity.findViewById(R.id.sendDiagnostics), "Send Diagnostics");

		View screen = activity.getWindow().getDecorView();
		// The bitmap takes its size from the decor view after setup() has laid it out; NATIVE
		// graphics mode makes draw() paint real pixels into it.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and Files.write does not create the
		// target folder.
		Files.write(Paths.get("target/screen.png"), Utils.getBitmapBytes(bitmap));
		System.out.println("Screen saved as target/screen.png");
	}

	private static void print(View button, String name)
	{
		// Only VISIBLE counts as shown, so INVISIBLE and GONE both print hidden.
		System.out.println(name + ": " + (button.getVisibility() == View.VISIBLE ? "shown" : "hidden")
				+ ", " + (button.isEnabled() ? "enabled" : "disabled"));
	}
}
