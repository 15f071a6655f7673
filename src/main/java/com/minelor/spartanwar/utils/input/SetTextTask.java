/*
 * Replaces the shared view's whole text on the UI thread.
 */
package com.minelor.spartanwar.utils.input;

/**
 * Runs on the UI thread for setText().
 */
final class SetTextTask implements Runnable {
    final TextInput input;
    final String text;

    SetTextTask(TextInput input, String text) {
        this.input = input;
        this.text = text;
    }

    @Override
    public void run() {
        TextInput.editText.setText(text);
    }
}
