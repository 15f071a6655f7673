/*
 * Hides the soft keyboard and calls detachListeners on the UI thread, then wakes the thread
 * waiting on hideLock.
 */
package com.minelor.spartanwar.utils.input;

/**
 * Runs on the UI thread for hide(): hides the keyboard and frees the view, then wakes hide().
 */
final class HideCompleteTask implements Runnable {
    final TextInput input;

    HideCompleteTask(TextInput input) {
        this.input = input;
    }

    @Override
    public void run() {
        // Hides the keyboard using the shared view's window token, with flags 0.
        TextInput.inputMethodManager.hideSoftInputFromWindow(TextInput.editText.getWindowToken(), 0);
        input.detachListeners();
        synchronized (input.hideLock) {
            input.posDone = true;
            input.hideLock.notifyAll();
        }
    }
}
