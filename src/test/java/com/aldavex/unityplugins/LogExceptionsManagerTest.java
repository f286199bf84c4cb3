/*
 * Tests the crash reporting chain. Each test first installs a recording default handler and then
 * calls Init with callbacks that record into the same list. An uncaught error on a worker thread
 * must reach the callbacks first and then that earlier handler, and the order of entries in the
 * list shows this chain. A latch lets the test wait for the worker thread, and the saved default
 * handler is restored after each test.
 */
package com.aldavex.unityplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LogExceptionsManagerTest {

    /**
     * Entries are written from the worker thread and read by the test thread, hence a
     * copy-on-write list.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * The earlier handler counts this down, so awaiting it means the whole chain has run.
     */
    private final CountDownLatch earlierHandlerRan = new CountDownLatch(1);
    private Thread.UncaughtExceptionHandler found;
    private boolean callbacksThrow;

    @Before
    public void setEarlierHandler() {
        found = Thread.getDefaultUncaughtExceptionHandler();
        // This handler is set before Init, and the tests expect errors to be handed on to it after
        // the callbacks.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            calls.add("earlier " + throwable.getClass().getSimpleName());
            earlierHandlerRan.countDown();
        });
        LogExceptionsManager.Init(new LogExceptionsCallbacksInterface() {
            @Override
            public void onOOM(boolean appInForeground) {
                calls.add("onOOM " + appInForeground);
            }

            @Override
            public void onException(String message, String stacktrace) {
                // Records whether the stack trace begins with java.lang.RuntimeException, which
                // tells the thrown RuntimeException apart from the OutOfMemoryError in the
                // expected lists.
                calls.add("onException " + message + " " + stacktrace.startsWith("java.lang.RuntimeException"));
                // Lets one test check that a failing callback does not stop the earlier handler
                // from running.
                if (callbacksThrow) throw new IllegalStateException("callback failed");
            }
        });
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(found);
    }

    @Test
    public void threadedErrorReachesCallbacksThenEarlierHandler() throws InterruptedException {
        LogExceptionsManager.CreateErrorThreaded();
        assertTrue(earlierHandlerRan.await(20, TimeUnit.SECONDS));
        // Expected trace: onException receives the message logexception Excepted! and a
        // RuntimeException trace, giving true, and then the earlier handler sees a
        // RuntimeException.
        assertEquals(List.of("onException logexception Excepted! true", "earlier RuntimeException"), calls);
    }

    @Test
    public void threadedOOMInForegroundReportsOOMFirst() throws InterruptedException {
        // A resumed activity puts the app in the foreground, which onOOM is expected to report as
        // true.
        Robolectric.buildActivity(AldavexNativeActivity.class).create().start().resume();
        LogExceptionsManager.CreateOOMErrorThreaded();
        assertTrue(earlierHandlerRan.await(20, TimeUnit.SECONDS));
        // Expected trace: onOOM runs first, then onException with the heap message and false,
        // since that trace does not start with RuntimeException, and then the earlier handler.
        assertEquals(List.of("onOOM true", "onException Java heap space false", "earlier OutOfMemoryError"), calls);
    }

    @Test
    public void throwingCallbackStillHandsOnToEarlierHandler() throws InterruptedException {
        callbacksThrow = true;
        LogExceptionsManager.CreateErrorThreaded();
        assertTrue(earlierHandlerRan.await(20, TimeUnit.SECONDS));
        // Index 1 is checked because the throwing onException records its entry before it fails.
        assertEquals("earlier RuntimeException", calls.get(1));
    }

    @Test
    public void directOOMReachesCaller() {
        // The direct variant must surface the OutOfMemoryError to the calling thread.
        assertThrows(OutOfMemoryError.class, LogExceptionsManager::CreateOOMErrorDirect);
    }
}
