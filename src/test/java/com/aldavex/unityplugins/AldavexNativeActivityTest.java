/*
 * Checks three behaviours of the activity under Robolectric. The static AppSuspended flag must
 * follow resume and pause. Permission results for request code 0 must become UnitySendMessage
 * calls, which are read back from the UnityPlayer log tag. The Play services check must report
 * false where none are installed.
 */
package com.aldavex.unityplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AldavexNativeActivityTest {

    @Test
    public void appSuspendedFollowsResumeAndPause() {
        ActivityController<AldavexNativeActivity> controller =
                Robolectric.buildActivity(AldavexNativeActivity.class).create().start().resume();
        // After resume the flag must read false, and pause must then set it true.
        assertFalse(AldavexNativeActivity.AppSuspended);
        controller.pause();
        assertTrue(AldavexNativeActivity.AppSuspended);
    }

    @Test
    public void permissionResultOfRequestZeroReachesUnity() {
        AldavexNativeActivity activity = Robolectric.buildActivity(AldavexNativeActivity.class).create().get();
        String[] permission = {"android.permission.CAMERA"};
        // Expected trace: a granted result sends OnPermit, a denied one sends NotPermit, and empty
        // arrays also send NotPermit. Request code 1 sends nothing, so exactly three messages are
        // expected.
        activity.onRequestPermissionsResult(0, permission, new int[]{PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(0, permission, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(0, new String[0], new int[0]);
        activity.onRequestPermissionsResult(1, permission, new int[]{PackageManager.PERMISSION_GRANTED});
        // Only log lines starting with UnitySendMessage count, and joining them with a bar keeps
        // their order, so the assertion also checks the sequence.
        String sent = ShadowLog.getLogsForTag("UnityPlayer").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("UnitySendMessage")).collect(Collectors.joining("|"));
        assertEquals("UnitySendMessage UniAndroidPermission.OnPermit()"
                + "|UnitySendMessage UniAndroidPermission.NotPermit()"
                + "|UnitySendMessage UniAndroidPermission.NotPermit()", sent);
    }

    @Test
    public void playServicesAreUnavailableWhereNotInstalled() {
        AldavexNativeActivity activity = Robolectric.buildActivity(AldavexNativeActivity.class).create().get();
        // Robolectric's environment has no Play services installed, so the check must return
        // false.
        assertFalse(AldavexNativeActivity.isGooglePlayServicesAvailable(activity));
    }
}
