/*
 * Drives the plug-in end to end in one Robolectric run and prints each result. It resumes the
 * activity and registers callbacks that print and count down a latch. It then starts logcat
 * capture, queries Play services and sends a granted camera result. Next it raises a threaded
 * error, waits up to ten seconds for its report and prints every saved log file. Finally it stops
 * capture and pauses.
 */
package com.aldavex.unityplugins;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The start: does what the game's Unity scripts do with the plug-in. Run: mvn -q test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        // Sends Robolectric's log output to standard output, so UnitySendMessage lines appear
        // alongside the prints.
        ShadowLog.stream = System.out;
        ActivityController<AldavexNativeActivity> controller =
                Robolectric.buildActivity(AldavexNativeActivity.class).create().start().resume();
        AldavexNativeActivity activity = controller.get();
        System.out.println("AppSuspended after resume: " + AldavexNativeActivity.AppSuspended);

        CountDownLatch reported = new CountDownLatch(1);
        LogExceptionsManager.Init(new LogExceptionsCallbacksInterface() {
            @Override
            public void onOOM(boolean appInForeground) {
                System.out.println("onOOM(" + appInForeground + ")");
            }

            @Override
            public void onException(String message, String stacktrace) {
                System.out.println("onException(" + message + ")\n" + stacktrace);
                // Lets the main thread wait for a report raised on another thread.
                reported.countDown();
            }
        });

        LogcatSaver.StartLogcat(activity, new String[]{"-v", "time"});
        System.out.println("Play services available: " + AldavexNativeActivity.isGooglePlayServicesAvailable(activity));
        activity.onRequestPermissionsResult(0, new String[]{"android.permission.CAMERA"},
                new int[]{PackageManager.PERMISSION_GRANTED});

        LogExceptionsManager.CreateErrorThreaded();
        // await returns false if no report arrives within ten seconds, so this line shows whether
        // the chain ran.
        System.out.println("Crash reported: " + reported.await(10, TimeUnit.SECONDS));

        // This is the directory where StartLogcat writes its dated files, as LogcatSaverTest
        // checks.
        File logs = new File(activity.getExternalFilesDir(null), "gamedata/Logs");
        for (File log : logs.listFiles()) {
            System.out.println("Logcat file " + log + ": " + Files.readString(log.toPath()));
        }
        // Ends the logcat process started above before the activity is paused.
        LogcatSaver.StopLogcat();
        // Pausing is expected to set AppSuspended to true, as the next line prints.
        controller.pause();
        System.out.println("AppSuspended after pause: " + AldavexNativeActivity.AppSuspended);
    }
}
