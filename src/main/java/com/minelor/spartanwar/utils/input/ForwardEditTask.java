/*
 * Calls jniDidChange on the GL thread, then sets callbackDone under textLock.
 */
package com.minelor.spartanwar.utils.input;

/**
 * Runs on the GL thread: tells the engine the accepted edit, then wakes forwardEditable.
 */
final class ForwardEditTask implements Runnable {
    final TextInput input;

    ForwardEditTask(TextInput input) {
        this.input = input;
    }

    @Override
    public void run() {
        input.jniDidChange();
        // The flag is set and notifyAll is called while holding textLock, so a thread waiting on
        // that lock sees it.
        synchronized (input.textLock) {
            input.callbackDone = true;
            input.textLock.notifyAll();
        }
    }
}
