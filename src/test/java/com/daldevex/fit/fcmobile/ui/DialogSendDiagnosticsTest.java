/*
 * Tests the send dialog that a finished run opens. Done with a description starts an email chooser
 * carrying the zip. Done with an empty description or with the zip deleted only shows a toast.
 * Cancel closes the dialog until the Send button opens it again. The @Before run leaves the dialog
 * open in the field send, and each test works it through its buttons.
 */
package com.daldevex.fit.fcmobile.ui;

import static com.daldevex.fit.fcmobile.ui.ScreenDriver.dialog;
import static com.daldevex.fit.fcmobile.ui.ScreenDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.daldevex.fiberchekmobile.classic.FcmAppStandIn;
import com.daldevex.fiberchekmobilediagnostics.classic.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogSendDiagnosticsTest
{
	private ActivityMain_ activity;
	private AlertDialog send;

	/**
	 * A run without errors opens the send dialog by itself.
	 */
	@Before
	public void runDiagnostics() throws Exception
	{
		FcmAppStandIn.install();
		activity = ScreenDriver.launch().get();
		ScreenDriver.runDiagnostics(activity);
		send = (AlertDialog) dialog(activity, "SEND_DIALOG").getDialog();
	}

	@Test
	public void doneWithADescriptionSendsTheZipByEmail()
	{
		// Read before tapping, because the intent's stream is compared against this file.
		File zip = Diagnostics.getInstance().getOutputFile();

		tapDone("The camera does not start.");

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The app starts a chooser, and the email intent travels inside it as EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("message/rfc822", email.getType());
		assertEquals("The camera does not start.", email.getStringExtra(Intent.EXTRA_TEXT));
		// The zip is attached as a file Uri.
		assertEquals(Uri.fromFile(zip), email.getParcelableExtra(Intent.EXTRA_STREAM));
		assertFalse(send.isShowing());
	}

	@Test
	public void doneWithoutADescriptionAsksForOneAndStaysOpen()
	{
		// An empty description is refused before any intent is built.
		tapDone("");

		assertEquals("You must enter a description.", ShadowToast.getTextOfLatestToast());
		assertTrue(send.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void doneWhenTheZipIsGoneSaysNoFileFound()
	{
		// With the zip gone, Done fails even though a description is filled in.
		Diagnostics.getInstance().getOutputFile().delete();

		tapDone("The camera does not start.");

		assertEquals("No diagnostics file found. Please run the diagnostics tool.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void cancelSaysNotSentAndSendOpensTheDialogAgain()
	{
		send.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();

		assertEquals("Diagnostics file not sent.", ShadowToast.getTextOfLatestToast());
		assertFalse(send.isShowing());

		activity.findViewById(R.id.sendDiagnostics).performClick();
		idle();

		assertTrue(dialog(activity, "SEND_DIALOG").getDialog().isShowing());
	}

	private void tapDone(String description)
	{
		((EditText) send.findViewById(R.id.description)).setText(description);
		send.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets anything the click posted run before the caller checks.
		idle();
	}
}
