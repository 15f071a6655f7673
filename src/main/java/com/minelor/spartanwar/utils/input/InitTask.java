/*
 * Captures every setting of an input when the task is built, then runs setupView on the UI thread
 * with those copies. It synchronizes on the TextInput itself to set ready and notify.
 * DelayedInitTask extends it to wait until the shared view is free.
 */
package com.minelor.spartanwar.utils.input;

/**
 * Runs on the UI thread: sets the shared view up for the input, then marks the input ready and
 * wakes show().
 */
class InitTask implements Runnable {
    /**
     * All settings are final copies taken when the task is built, so later changes by the caller
     * don't affect this setup.
     */
    final TextInput input;
    final String inputName;
    final String viewType;
    final String keyboardType;
    final String text;
    final int x;
    final int y;
    final int width;
    final int height;
    final boolean keepFocus;
    final int fontSize;
    final int maxLength;
    final int color;

    InitTask(TextInput input, String inputName, String viewType, String keyboardType, String text, int x, int y, int width, int height, boolean keepFocus,
            int fontSize, int maxLength, int color) {
        this.input = input;
        this.inputName = inputName;
        this.viewType = viewType;
        this.keyboardType = keyboardType;
        this.text = text;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.keepFocus = keepFocus;
        this.fontSize = fontSize;
        this.maxLength = maxLength;
        this.color = color;
    }

    @Override
    public void run() {
        input.setupView(inputName, viewType, keyboardType, text, x, y, width, height, keepFocus, fontSize, maxLength, color);
        // ready is set only after setupView returns, so a waiter woken here finds the view fully
        // set up.
        synchronized (input) {
            input.ready = true;
            input.notifyAll();
        }
    }
}
