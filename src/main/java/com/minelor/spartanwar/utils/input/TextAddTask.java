/*
 * Appends text after the shared view's current content on the UI thread.
 */
package com.minelor.spartanwar.utils.input;

/**
 * Runs on the UI thread for addText().
 */
final class TextAddTask implements Runnable {
    final TextInput input;
    final String text;

    TextAddTask(TextInput input, String text) {
        this.input = input;
        this.text = text;
    }

    @Override
    public void run() {
        TextInput.editText.append(text);
    }
}
