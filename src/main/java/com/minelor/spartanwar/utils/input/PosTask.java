/*
 * Moves the shared view by setting its RelativeLayout margins on the UI thread, then wakes the
 * thread waiting on posLock.
 */
package com.minelor.spartanwar.utils.input;

import android.widget.RelativeLayout;

/**
 * Runs on the UI thread for setPos(): places the view at device pixels x, y, then wakes setPos().
 */
final class PosTask implements Runnable {
    final TextInput input;
    final int x;
    final int y;

    PosTask(TextInput input, int x, int y) {
        this.input = input;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        // Assumes the view sits in a RelativeLayout, so its params cast to
        // RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) TextInput.editText.getLayoutParams();
        params.leftMargin = x;
        params.topMargin = y;
        // The changed params are set back so the view is laid out again at the new margins.
        TextInput.editText.setLayoutParams(params);
        synchronized (input.posLock) {
            input.posDone = true;
            input.posLock.notifyAll();
        }
    }
}
