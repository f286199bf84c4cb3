/*
 * Tests that StartLogcat launches a child process which writes into a time-stamped file under
 * gamedata/Logs in the app's external files directory. Starting again must end the first process.
 * StopLogcat must end the current one and can be called again without throwing.
 */
package com.aldavex.unityplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LogcatSaverTest {

    @Test
    public void startWritesDatedLogAndStopOrNextStartEndsProcess() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Child processes are snapshotted before each start, so the newly launched one can be
        // picked out afterwards.
        Set<ProcessHandle> before = ProcessHandle.current().children().collect(Collectors.toSet());
        LogcatSaver.StartLogcat(context, new String[]{"-v", "time"});
        ProcessHandle logcat = ProcessHandle.current().children().filter(child -> !before.contains(child)).findFirst().get();

        File[] logs = new File(context.getExternalFilesDir(null), "gamedata/Logs").listFiles();
        assertEquals(1, logs.length);
        // The name must be NativeLog_ followed by three dash-separated two-digit groups, an
        // underscore, and three more.
        assertTrue(logs[0].getName().matches("NativeLog_\\d\\d-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.log"));
        // The process writes asynchronously, so the test polls for up to ten seconds until the
        // file is non-empty.
        long deadline = System.currentTimeMillis() + 10000;
        while (logs[0].length() == 0 && System.currentTimeMillis() < deadline) Thread.sleep(50);
        // The file must hold logcat -f with the file's own path, followed by the extra arguments,
        // so those arguments come after the -f target.
        assertEquals("logcat -f " + logs[0].getAbsolutePath() + " -v time", Files.readString(logs[0].toPath()).trim());

        Set<ProcessHandle> running = ProcessHandle.current().children().collect(Collectors.toSet());
        LogcatSaver.StartLogcat(context, new String[]{"-v", "time"});
        ProcessHandle second = ProcessHandle.current().children().filter(child -> !running.contains(child)).findFirst().get();
        // The second start must end the first process, and get throws a timeout if that has not
        // happened within ten seconds.
        logcat.onExit().get(10, TimeUnit.SECONDS);

        LogcatSaver.StopLogcat();
        second.onExit().get(10, TimeUnit.SECONDS);
        assertFalse(second.isAlive());
        // A second stop, with no capture running, must not throw.
        LogcatSaver.StopLogcat();
    }
}
