/*
 * Calls TextInput.releaseJNI when the GL thread runs it.
 */
package com.minelor.spartanwar.utils.input;

/**
 * Queued on the GL thread by cleanup, so the native release runs there.
 */
final class CleanupTask implements Runnable {

    @Override
    public void run() {
        TextInput.releaseJNI();
    }
}
