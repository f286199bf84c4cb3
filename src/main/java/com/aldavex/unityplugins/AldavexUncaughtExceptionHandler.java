/*
 * Crash hook that turns an uncaught throwable into a stack-trace string and passes it to the
 * callbacks. It then hands the crash on to whichever default handler existed when it was
 * constructed.
 */
package com.aldavex.unityplugins;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class AldavexUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private LogExceptionsCallbacksInterface _logCallbacks;
    private Thread.UncaughtExceptionHandler _oldUncaughtExceptionHandler;

    public AldavexUncaughtExceptionHandler(LogExceptionsCallbacksInterface logExceptionsCallbacksInterface) {
        this._logCallbacks = logExceptionsCallbacksInterface;
        // Captured at construction; LogExceptionsManager.Init relies on this by building the
        // handler before installing it as the default.
        this._oldUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.d(LogExceptionsManager.TAG, "uncaughtException processing...");
        try {
            final Writer result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            e.printStackTrace(printWriter);
            final String stacktrace = result.toString();

            if (_logCallbacks != null) {
                if (e instanceof OutOfMemoryError) {
                    // Out-of-memory errors also trigger onOOM, passing true when the activity was
                    // resumed at the time, before the general onException report.
                    _logCallbacks.onOOM(!AldavexNativeActivity.AppSuspended);
                }
                _logCallbacks.onException(e.getMessage(), stacktrace);
            }

        } catch (Exception e2) {
            Log.e(LogExceptionsManager.TAG, "Caught exception in exception handler");
        } finally {
            // Runs even when the callbacks throw, so the previous handler still receives the
            // crash.
            if (_oldUncaughtExceptionHandler != null) { // do not trap crash
                _oldUncaughtExceptionHandler.uncaughtException(t, e);
            }
        }
    }
}
