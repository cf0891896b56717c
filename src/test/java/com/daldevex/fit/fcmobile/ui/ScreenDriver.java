package com.daldevex.fit.fcmobile.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import java.time.Duration;

import com.daldevex.fiberchekmobilediagnostics.classic.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Drives the main screen in tests as a user would: launch, tap, read.
 */
final class ScreenDriver
{
	private ScreenDriver() { }

	static ActivityController<ActivityMain_> launch()
	{
		ActivityController<ActivityMain_> controller = Robolectric.buildActivity(ActivityMain_.class).setup();
		idle();
		return controller;
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String notes(FragmentActivity activity)
	{
		return ((TextView) activity.findViewById(R.id.notes)).getText().toString();
	}

	static DialogFragment dialog(FragmentActivity activity, String tag)
	{
		return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/**
	 * Taps Run Diagnostics and runs the main looper's tasks one at a time until the run's last
	 * note shows. Returns whether the wait dialog showed meanwhile.
	 */
	static boolean runDiagnostics(FragmentActivity activity) throws InterruptedException
	{
		activity.findViewById(R.id.runDiagnostics).performClick();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		boolean waitShown = false;
		while (!notes(activity).contains("Diagnostics finished"))
		{
			assertTrue("the run did not finish: " + notes(activity), System.currentTimeMillis() < end);
			if (looper.isIdle())
			{
				// Lets frames that the dialogs scheduled come due, to run one at a time too.
				Thread.sleep(10);
				ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			}
			else
			{
				looper.runOneTask();
			}
			waitShown |= dialog(activity, "WAIT_DIALOG") != null;
		}
		idle();
		return waitShown;
	}
}
