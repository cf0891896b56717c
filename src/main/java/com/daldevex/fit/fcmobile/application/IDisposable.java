/*
 * Declares a single Dispose method for releasing an object's resources.
 */
package com.daldevex.fit.fcmobile.application;

public interface IDisposable
{
    void Dispose();
}
