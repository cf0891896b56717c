/*
 * Drives the diagnostics screen: the run button asks the shared Diagnostics application to gather
 * data in the background, and Diagnostics reports back through the callback methods, which run on
 * the UI thread. onResume registers this activity as that callback and restores the notes text.
 * Each state change sets the buttons and shows or dismisses the wait dialog. A successful run then
 * opens the send dialog. The notes text is mirrored in log so it survives the activity being
 * recreated.
 */
package com.daldevex.fit.fcmobile.ui;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldevex.fiberchekmobilediagnostics.classic.R;
import com.daldevex.fit.fcmobile.application.DiagnosticsState;
import com.daldevex.fit.fcmobile.application.IDiagnosticsCallback;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.fragment_diagnostics)
public class ActivityMain extends FragmentActivity implements IDiagnosticsCallback
{
	// Android View Elements
	@ViewById TextView notes;
	@ViewById ProgressBar progress;
	@ViewById Button runDiagnostics, sendDiagnostics;
	/**
	 * Holds a copy of the notes text; as instance state it outlives recreation and is put back
	 * into notes in onResume.
	 */
	@InstanceState CharSequence log;
	
	/**
	 * Makes showing and dismissing the wait dialog run one at a time, so a dismiss never overlaps
	 * a show that is still underway.
	 */
	private Object _innerLock = new Object();
	/**
	 * Starts as null, so the first updateState call always applies the case for its state.
	 */
	private DiagnosticsState _currentState = null;
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		Diagnostics diags = Diagnostics.getInstance();
		// Registering also pushes the current state and progress straight back, so a run started
		// before the screen resumed is shown correctly.
		diags.setUpdateCallback(this);
		
		notes.setText(log);
	}

	@Click
	void runDiagnostics()
	{
		Diagnostics diags = Diagnostics.getInstance();
		diags.gatherData();
	}

	@UiThread
	protected void showWaitDialog()
	{
		synchronized(_innerLock) 
		{
			try
			{
				DialogWait wait = (DialogWait) getSupportFragmentManager().findFragmentByTag("WAIT_DIALOG");
	    		// The tag lookup keeps at most one wait dialog open.
	    		if(wait == null)
	    		{
	    			DialogWait dialog = new DialogWait();
	    			dialog.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);
	    			dialog.show(getSupportFragmentManager(), "WAIT_DIALOG");
	    		}
			}
			catch(Exception fail)
			{
				// Failures while showing the dialog are ignored
			}
		}
	}
	
	@UiThread
	protected void dismissWaitDialog()
	{
		synchronized(_innerLock) 
		{
			// A wait dialog shown just before is still a pending transaction, which the tag lookup
			// would not find.
			getSupportFragmentManager().executePendingTransactions();
			DialogWait wait = (DialogWait) getSupportFragmentManager().findFragmentByTag("WAIT_DIALOG");
    		if(wait != null)
    		{
    			wait.dismissAllowingStateLoss();
    		}
		}
	}
	
	private void _send()
	{
		DialogSendDiagnostics send = (DialogSendDiagnostics) getSupportFragmentManager().findFragmentByTag("SEND_DIALOG");
		if(send == null)
		{
			DialogSendDiagnostics dialog = new DialogSendDiagnostics();
			dialog.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);
			
			// Allows showing after the activity has saved its state, where show() would throw, e.g.
			// when a run ends while the screen is stopped: the dialog then shows when it starts again.
			getSupportFragmentManager().beginTransaction().add(dialog, "SEND_DIALOG").commitAllowingStateLoss();
			
		}
	}
	
	@Click
	void sendDiagnostics()
	{
		_send();
	}
	
	private void setIsVisible(View view, boolean value)
	{
		view.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
	}
	
	private void setIsEnabled(View view, boolean value)
	{
		view.setEnabled(value);
	}
	
	private void setProgress(ProgressBar progress, int value)
	{
		progress.setProgress(value);
	}
	
	@Override
	@UiThread
	public void updateState(DiagnosticsState state, int value)
	{
		// Only a change of state resets buttons and dialogs; steps such as 16 to 19 within
		// DiagnosticsInProgress only move the progress bar.
		if(state != _currentState)
		{
			_currentState = state;
			switch(state)
			{
				case DiagnosticsInProgress:
					setIsVisible(runDiagnostics, true);
					setIsEnabled(runDiagnostics, false);
					setIsVisible(sendDiagnostics, false);
					showWaitDialog();
					break;
				case DiagnosticsFinished:
					setIsVisible(runDiagnostics, true);
					setIsEnabled(runDiagnostics, true);
					setIsVisible(sendDiagnostics, true);
					setIsEnabled(sendDiagnostics, true);
					dismissWaitDialog();
					break;
				case DiagnosticsFinishedWithErrors:
					setIsVisible(runDiagnostics, true);
					setIsEnabled(runDiagnostics, true);
					setIsVisible(sendDiagnostics, false);
					dismissWaitDialog();
					break;
				case FCM_NotInstalled:
					setIsVisible(runDiagnostics, true);
					setIsEnabled(runDiagnostics, false);
					setIsVisible(sendDiagnostics, false);
					dismissWaitDialog();
					break;
				case Ready:
					setIsVisible(runDiagnostics, true);
					setIsEnabled(runDiagnostics, true);
					setIsVisible(sendDiagnostics, false);
					dismissWaitDialog();
					break;
			}
		}
		
		if(value != progress.getProgress())
		{
			setProgress(progress, value);
		}
	}

	@Override
	@UiThread
	public void clearNotes()
	{
		// Clears log as well, so a recreated screen does not bring back notes from the previous
		// run.
		notes.setText("");
		log = notes.getText();
	}

	@Override
	@UiThread
	public void appendNotes(String message)
	{
		// Each message becomes its own line, ended with CR LF.
		notes.setText(notes.getText() + message + "\r\n");
		log = notes.getText();
	}

	@Override
	@UiThread
	public void diagnosticsFinished()
	{
		// Only a run that finished without errors opens the send dialog by itself; after errors
		// the send button stays hidden.
		if(_currentState == DiagnosticsState.DiagnosticsFinished)
		{
			_send();
		}
	}
}
