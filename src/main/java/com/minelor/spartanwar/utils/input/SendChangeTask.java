/*
 * Sends a text change to the engine on the GL thread, stores its answer in blockingEdit and
 * signals textLock.
 */
package com.minelor.spartanwar.utils.input;

/**
 * Runs on the GL thread: asks the engine whether it takes the change, then wakes sendTextChange.
 */
final class SendChangeTask implements Runnable {
    final TextInput input;
    final String text;
    final int start;
    final int length;

    SendChangeTask(TextInput input, String text, int start, int length) {
        this.input = input;
        this.text = text;
        this.start = start;
        this.length = length;
    }

    @Override
    public void run() {
        // blockingEdit is written before callbackDone, so the woken thread reads the engine's
        // answer.
        input.blockingEdit = input.jniChangeCharacter(text, start, length);
        synchronized (input.textLock) {
            input.callbackDone = true;
            input.textLock.notifyAll();
        }
    }
}
