/*
 * Installs the crash handler and offers test triggers that raise a runtime exception or an
 * out-of-memory error. The triggers fire either on a background thread after a two-second sleep or
 * directly on the calling thread, and they reach the callbacks only after Init has installed the
 * handler.
 */
package com.aldavex.unityplugins;

import android.os.SystemClock;
import android.util.Log;

public class LogExceptionsManager {

    public static final String TAG = "BanzaiExceptions";

    private static AldavexUncaughtExceptionHandler handler;

    public static void Init(LogExceptionsCallbacksInterface logExceptionsCallbacksInterface){
        // Each call wraps whatever default handler was set before it, including one installed by
        // an earlier call.
        handler = new AldavexUncaughtExceptionHandler(logExceptionsCallbacksInterface);
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    public static void CreateErrorThreaded(){
        Log.d(TAG, "CreateErrorThreadedA");
        Thread crashingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(2000);
                throw new RuntimeException ("logexception Excepted!");
            }
        });

        crashingThread.start();
    }

    public static void CreateOOMErrorThreaded(){
        Log.d(TAG, "CreateOOMErrorThreadedA");
        Thread crashingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(2000);
                CreateOOMError();
            }
        });
        crashingThread.start();
    }

    public static void CreateOOMErrorDirect(){
        Log.d(TAG, "CreateOOMErrorDirectA");
        CreateOOMError();
    }

    private static void CreateOOMError() {
        // Each row holds one million ints, about 4 MB, so the heap runs out long before the loop
        // reaches its million rows.
        int m = 1000000;
        int[][] arr = new int[m][];
        for (int i = 0; i < m; i++) {
            arr[i] = new int[m];
            arr[i][0] = 1;
            arr[i][m-1] = 1;
        }
    }
}
