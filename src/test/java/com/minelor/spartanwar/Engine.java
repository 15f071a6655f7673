/*
 * Test helpers that read the GameEngine log and keep Robolectric's main looper turning while a
 * test waits. await polls calls() about every ten milliseconds, and fromGlThread runs code on
 * another thread while pumping. Both rest on idleFor, so work posted to the main looper runs
 * during the wait.
 */
package com.minelor.spartanwar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * What reached the engine stand-in, read from its log (tag GameEngine), and waits for work on the
 * GL thread while the main looper keeps running.
 */
public final class Engine {

    public static List<String> calls() {
        // A new list each time, built from the whole log in order; clearing ShadowLog empties it.
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameEngine"))
            calls.add(item.msg);
        return calls;
    }

    /** Waits up to 5 s for a call that starts with prefix and returns it. */
    public static String await(String prefix) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            for (String call : calls())
                if (call.startsWith(prefix))
                    return call;
            idleFor(10);
        }
        fail("the engine never saw " + prefix + "; it saw " + calls());
        // fail throws, so this return is never reached.
        return null;
    }

    /** Runs the main looper for about ms milliseconds of real time. */
    public static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        // do-while, so idleFor(0) still runs the looper once.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep lets other threads make progress between passes.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs task on a thread of its own, as the GL thread calls in, keeping the main looper going until it ends. */
    public static void fromGlThread(Runnable task) {
        Thread thread = new Thread(task, "engine-caller");
        thread.start();
        long end = System.currentTimeMillis() + 10000;
        // The test thread must keep pumping, because a call that waits on the main looper would
        // otherwise never finish; after 10 s it gives up.
        while (thread.isAlive() && System.currentTimeMillis() < end)
            idleFor(5);
        if (thread.isAlive())
            fail("the call did not return");
    }
}
