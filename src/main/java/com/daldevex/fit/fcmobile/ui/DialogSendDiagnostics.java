/*
 * Shows a modal dialog that asks the user to describe a problem, then hands the diagnostics output
 * file and the typed text to an email app through a share chooser. onCreateDialog builds the
 * AlertDialog. Its show listener takes over the positive button, so prepareEmail can reject an
 * empty description while the dialog stays open. prepareEmail copies the description into body,
 * and the send intent reads body as its message text. Cancel only shows a toast and dismisses.
 */
package com.daldevex.fit.fcmobile.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.daldevex.fiberchekmobilediagnostics.classic.R;

import java.io.File;
import java.util.Date;

import org.androidannotations.annotations.EFragment;

@EFragment
public class DialogSendDiagnostics extends DialogFragment
{
	/**
	 * Set by prepareEmail just before the send intent is built; the intent reads it as the message
	 * text.
	 */
	private String body = "";
	private EditText description;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// The builder takes its styling from this Holo dialog wrapper rather than from the
		// activity's own theme.
		Context wrappedContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Dialog);
		AlertDialog.Builder builder = new AlertDialog.Builder(wrappedContext);
		builder.setTitle("Describe Problem");
		LayoutInflater inflater = this.getActivity().getLayoutInflater();
		// The content view is passed as parent only so the layout's XML parameters resolve;
		// attachToRoot false keeps the view out of the activity.
		View describeProblem = inflater.inflate(R.layout.dialogfragment_description, (ViewGroup) this.getActivity().findViewById(android.R.id.content), false);
		// Kept in a field because prepareEmail reads it later, from the button handler.
		this.description = (EditText) describeProblem.findViewById(R.id.description);

		builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				Toast.makeText(getActivity(), "Diagnostics file not sent.", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
		});

		// Replaced in onShow so the dialog stays open when no description is given.
		builder.setPositiveButton(R.string.Done, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{

			}
		});

		builder.setView(describeProblem);
		// The back key and outside touches do not close the dialog. The fragment's own flag is set
		// too, since it overrides the dialog's when the fragment is attached.
		builder.setCancelable(false);
		setCancelable(false);

		Dialog dialog = builder.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(final DialogInterface dialog)
			{
				// AlertDialog buttons exist only once the dialog is shown, which is why this runs
				// in onShow rather than in the builder.
				Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
				// A View click listener replaces the default handling that would close the dialog,
				// so the dialog closes only through the dismiss call below.
				button.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// 0 means body now holds the description; -1 means the field was empty.
						int ret = prepareEmail();
						if (ret == 0)
						{
							Diagnostics diags = Diagnostics.getInstance();
							File diagFile = diags.getOutputFile();
							// When the file is missing the user gets a long toast, and the dialog
							// still closes because dismiss follows both branches.
							if (diagFile.exists())
							{
								Intent i = new Intent(Intent.ACTION_SEND);
								// The message/rfc822 type limits the chooser to apps that handle
								// email messages.
								i.setType("message/rfc822");
								i.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@diagnostics.example" });
								i.putExtra(Intent.EXTRA_SUBJECT, "FiberChekMOBILE Diagnostics " + new Date());
								i.putExtra(Intent.EXTRA_TEXT, body);
								i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + diagFile.getAbsolutePath()));

								try
								{
									// If no installed app matches, startActivity throws
									// ActivityNotFoundException and the catch below shows a toast
									// instead.
									startActivity(Intent.createChooser(i, "Send diagnostics..."));
									Toast.makeText(getActivity(), "Sending diagnostics...", Toast.LENGTH_SHORT).show();
								}
								catch (ActivityNotFoundException ex)
								{
									Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
							else
							{
								Toast.makeText(getActivity(), "No diagnostics file found. Please run the diagnostics tool.", Toast.LENGTH_LONG).show();
							}
							// Reached after any send attempt or missing-file notice; an empty
							// description skips it and leaves the dialog open for another try.
							dialog.dismiss();
						}
						else if (ret == -1)
						{
							Toast.makeText(getActivity(), "You must enter a description.", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});

		return dialog;
	}

	private int prepareEmail()
	{
		int ret = 0;
		// Only an exactly empty string is rejected; text made only of spaces passes and becomes
		// the body.
		if ("".equals(this.description.getText().toString()))
		{
			ret = -1;
		}
		else
		{
			this.body = this.description.getText().toString();
		}

		return ret;
	}
}
