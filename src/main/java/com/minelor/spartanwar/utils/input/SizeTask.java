/*
 * Sets the shared view's width and height in its RelativeLayout params on the UI thread.
 */
package com.minelor.spartanwar.utils.input;

import android.widget.RelativeLayout;

/**
 * Runs on the UI thread for setSize(): sizes the view in device pixels.
 */
final class SizeTask implements Runnable {
    final TextInput input;
    final int width;
    final int height;

    SizeTask(TextInput input, int width, int height) {
        this.input = input;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) TextInput.editText.getLayoutParams();
        params.width = width;
        params.height = height;
        // Setting the params back makes the new size take effect; nothing waits on this task.
        TextInput.editText.setLayoutParams(params);
    }
}
