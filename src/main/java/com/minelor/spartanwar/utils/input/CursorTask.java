/*
 * Moves the cursor of the shared TextInput.editText to pos.
 */
package com.minelor.spartanwar.utils.input;

/**
 * Runs on the UI thread for setCursorPosition().
 */
final class CursorTask implements Runnable {
    final TextInput input;
    final int pos;

    CursorTask(TextInput input, int pos) {
        this.input = input;
        this.pos = pos;
    }

    @Override
    public void run() {
        // pos is a character index and must be within the text's length, or setSelection throws.
        TextInput.editText.setSelection(pos);
    }
}
