/*
 * Builds a buttonless wait dialog from a layout and places it near the bottom of the screen. The
 * user cannot dismiss it by the back key, by an outside touch or by cancelling, so it closes only
 * when code holding the fragment closes it.
 */
package com.daldevex.fit.fcmobile.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.daldevex.fiberchekmobilediagnostics.classic.R;

import org.androidannotations.annotations.EFragment;

@EFragment
public class DialogWait extends DialogFragment
{
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{

		Context wrappedContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Dialog);
		AlertDialog.Builder builder = new AlertDialog.Builder(wrappedContext);

		LayoutInflater inflater = this.getActivity().getLayoutInflater();
		View wait = inflater.inflate(R.layout.dialogfragment_generic_wait, (ViewGroup) this.getActivity().findViewById(android.R.id.content), false);

		builder.setView(wait);
		builder.setCancelable(false);

		Dialog dialog = builder.create();

		// The dialog's own flags are set as well as the builder's, and touch-outside cancelling is
		// turned off separately.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// Swallow the back key so the wait dialog cannot be dismissed.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					// Returning true consumes every back key event; any other key returns false
					// and gets default handling.
					return true;
				}
				else
				{
					return false;
				}
			}
		});

		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();

		wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		// With BOTTOM gravity, y is an offset in pixels up from the bottom edge, so the dialog
		// sits 128 pixels above it.
		wlp.y = 128;
		window.setAttributes(wlp);

		return dialog;
	}
}
