/*
 * Ends the edit and reports the keyboard hidden through JNI on the GL thread, then wakes
 * hideLock's waiters.
 */
package com.minelor.spartanwar.utils.input;

/**
 * Runs on the GL thread: ends the edit natively, then wakes hideKeyboardSync.
 */
final class HideTask implements Runnable {
    final TextInput input;

    HideTask(TextInput input) {
        this.input = input;
    }

    @Override
    public void run() {
        input.jniEndEditing();
        input.jniNotifyKeyboardHidden();
        // Both JNI calls finish before callbackDone is set, so a waiter woken here knows the
        // engine has been told.
        synchronized (input.hideLock) {
            input.callbackDone = true;
            input.hideLock.notifyAll();
        }
    }
}
