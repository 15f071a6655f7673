/*
 * Makes the shared view visible, enabled and focused on the UI thread, then notifies showLock.
 */
package com.minelor.spartanwar.utils.input;

import android.view.View;

/**
 * Runs on the UI thread for show(): shows, enables and focuses the shared view, then wakes show().
 */
final class ShowTask implements Runnable {
    final TextInput input;

    ShowTask(TextInput input) {
        this.input = input;
    }

    @Override
    public void run() {
        TextInput.editText.setVisibility(View.VISIBLE);
        TextInput.editText.setEnabled(true);
        // Focus is requested last, after the view is visible and enabled.
        TextInput.editText.requestFocus();
        synchronized (input.showLock) {
            input.posDone = true;
            input.showLock.notifyAll();
        }
    }
}
