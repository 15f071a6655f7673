/*
 * Waits for the shared edit view to be free, then runs InitTask's setup for another input.
 */
package com.minelor.spartanwar.utils.input;

import android.view.View;

import com.minelor.spartanwar.GameActivity;

/**
 * Posted while the shared view is in use by another input: sets up once the view is free, and
 * looks again every 1000 ms until then.
 */
final class DelayedInitTask extends InitTask {

    DelayedInitTask(TextInput input, String inputName, String viewType, String keyboardType, String text, int x, int y, int width, int height,
            boolean keepFocus, int fontSize, int maxLength, int color) {
        super(input, inputName, viewType, keyboardType, text, x, y, width, height, keepFocus, fontSize, maxLength, color);
    }

    @Override
    public void run() {
        // The view counts as free only when it is missing or INVISIBLE.
        if ((TextInput.editText == null) || (TextInput.editText.getVisibility() == View.INVISIBLE)) {
            super.run();
        } else {
            // Reposts this same task on the main handler, with no limit on retries.
            GameActivity.handler.postDelayed(this, 1000L);
        }
    }
}
