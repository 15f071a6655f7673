/*
 * Calls AudioEngine.releaseJNI when the GL thread runs it.
 */
package com.minelor.spartanwar.utils.audio;

/**
 * Queued on the GL view by releaseAll, so the native release runs on the GL thread.
 */
final class ReleaseAudioRunnable implements Runnable {

    @Override
    public void run() {
        AudioEngine.releaseJNI();
    }
}
