/*
 * Names the states a diagnostics run can report, including finishing with errors.
 */
package com.daldevex.fit.fcmobile.application;

public enum DiagnosticsState
{
    FCM_NotInstalled,
    Ready,
    DiagnosticsInProgress,
    DiagnosticsFinished,
    DiagnosticsFinishedWithErrors
}
