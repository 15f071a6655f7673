/*
 * GameLayout calls it on back's up event, never on its down event.
 */
package com.minelor.spartanwar.utils.view;

/**
 * Told by the game layout when back is pressed while the soft keyboard is up.
 */
public interface ImeHideCallback {
    void hideKeyboard();
}
