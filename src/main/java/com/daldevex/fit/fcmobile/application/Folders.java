/*
 * Resolves the absolute paths of Android's standard public external-storage folders once, when the
 * class is first loaded, and exposes each path as a static string constant.
 */
package com.daldevex.fit.fcmobile.application;

import android.os.Environment;

public class Folders {
    /**
     * The constructor holds no state, because every member is static and usable without an
     * instance.
     */
    public Folders() {
    }

    /**
     * Each path comes from Environment.getExternalStoragePublicDirectory at class initialization,
     * and the fields are final, so a later change in storage layout is not seen.
     */
    public static final String Alarms = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS).getAbsolutePath();
    public static final String DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
    public static final String Downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    public static final String Movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath();
    public static final String Music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
    public static final String Notifications = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS).getAbsolutePath();
    public static final String Pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    public static final String Podcasts = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS).getAbsolutePath();
    public static final String Ringtones = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES).getAbsolutePath();
}
