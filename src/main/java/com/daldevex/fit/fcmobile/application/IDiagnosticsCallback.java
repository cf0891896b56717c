/*
 * Receives state changes with a value, note text and the finish signal from a diagnostics run.
 */
package com.daldevex.fit.fcmobile.application;

public interface IDiagnosticsCallback
{
    void diagnosticsFinished();

    void updateState(DiagnosticsState pState, int value);

    void appendNotes(String value);

    void clearNotes();
}
