/*
 * Receives reports of out-of-memory errors and of other exceptions with stack traces.
 */
package com.aldavex.unityplugins;

public interface LogExceptionsCallbacksInterface {

    void onOOM(boolean appInForeground);

    void onException(String message, String stacktrace);
}
