package com.daldevex.fit.fcmobile.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.daldevex.fiberchekmobilediagnostics.classic.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.androidannotations.api.BackgroundExecutor;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the main screen in tests as a user would: launch, tap, read.
 */
final class ScreenDriver
{
	private ScreenDriver() { }

	static ActivityController<ActivityMain_> launch()
	{
		// setup() runs the main looper after each step, so the replayed state is already shown.
		return Robolectric.buildActivity(ActivityMain_.class).setup();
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
	 * Taps Run Diagnostics, lets the run end on its background thread, then runs what it posted to
	 * the main looper: the order of a run that ends before the screen takes its first update.
	 */
	static void runDiagnostics(FragmentActivity activity) throws InterruptedException
	{
		ExecutorService background = Executors.newSingleThreadExecutor();
		BackgroundExecutor.setExecutor(background);
		activity.findViewById(R.id.runDiagnostics).performClick();
		background.shutdown();
		assertTrue("the run ended", background.awaitTermination(30, TimeUnit.SECONDS));
		idle();
	}
}
