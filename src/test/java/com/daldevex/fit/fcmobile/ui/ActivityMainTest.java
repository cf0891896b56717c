/*
 * Checks the main screen's state on launch, after recreation, and when a run ends while the screen
 * is stopped, with and without the package that FcmAppStandIn installs. Each launch goes through
 * ScreenDriver, which takes the activity to resumed and idles the main looper.
 */
package com.daldevex.fit.fcmobile.ui;

import static com.daldevex.fit.fcmobile.ui.ScreenDriver.dialog;
import static com.daldevex.fit.fcmobile.ui.ScreenDriver.launch;
import static com.daldevex.fit.fcmobile.ui.ScreenDriver.notes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.daldevex.fiberchekmobile.classic.FcmAppStandIn;
import com.daldevex.fiberchekmobilediagnostics.classic.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest
{
	@Test
	public void launchWithoutTheFcmAppSaysNotInstalledAndDisablesRun()
	{
		ActivityMain_ activity = launch().get();

		assertEquals("FiberChekMOBILE not installed.\r\n", notes(activity));
		assertFalse(activity.findViewById(R.id.runDiagnostics).isEnabled());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.sendDiagnostics).getVisibility());
	}

	@Test
	public void launchWithTheFcmAppEnablesRunAndHidesSend()
	{
		FcmAppStandIn.install();
		ActivityMain_ activity = launch().get();

		assertEquals("", notes(activity));
		assertTrue(activity.findViewById(R.id.runDiagnostics).isEnabled());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.sendDiagnostics).getVisibility());
	}

	@Test
	public void recreationAfterARunKeepsTheNotesAndShowsSend() throws Exception
	{
		FcmAppStandIn.install();
		ActivityController<ActivityMain_> controller = launch();
		ScreenDriver.runDiagnostics(controller.get());
		String notes = notes(controller.get());

		// recreate() destroys the activity and builds a new one from its saved state; idling lets
		// the new screen run what it posted before the checks.
		controller.recreate();
		ScreenDriver.idle();

		ActivityMain_ activity = controller.get();
		assertEquals(notes, notes(activity));
		assertTrue(activity.findViewById(R.id.runDiagnostics).isEnabled());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sendDiagnostics).getVisibility());
	}

	@Test
	public void aRunThatEndsWhileTheScreenIsStoppedShowsSendWhenItStartsAgain() throws Exception
	{
		FcmAppStandIn.install();
		ActivityController<ActivityMain_> controller = launch();
		List<Runnable> runs = new ArrayList<>();
		// The executor only collects the task, so the run cannot start until the test starts it;
		// runs.get(0) is the background work of the click.
		BackgroundExecutor.setExecutor(runs::add);
		controller.get().findViewById(R.id.runDiagnostics).performClick();
		// The screen has paused, saved its state and stopped before the run's work begins.
		controller.pause().saveInstanceState(new Bundle()).stop();

		Thread run = new Thread(runs.get(0));
		run.start();
		// Running the task on its own thread and joining it makes the run end while the activity
		// is stopped; idle() then handles what the run posted to the main looper in that state.
		run.join();
		ScreenDriver.idle();
		controller.restart().resume();
		ScreenDriver.idle();

		// The dialog is checked only after restart, resume and another idle, so it comes from a
		// result that was held across the stop.
		assertTrue(dialog(controller.get(), "SEND_DIALOG").getDialog().isShowing());
	}
}
