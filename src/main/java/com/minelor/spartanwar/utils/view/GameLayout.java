/*
 * Holds at most one ImeHideCallback and checks it in dispatchKeyEventPreIme; back is consumed only
 * while one is set, and setting null returns back to the normal dispatch path.
 */
package com.minelor.spartanwar.utils.view;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

/**
 * The game's root layout. While a listener is set (the keyboard is up), back goes to it before
 * the input method sees it.
 */
public class GameLayout extends RelativeLayout {
    private ImeHideCallback imeBackKeyListener;

    public GameLayout(Context context) {
        super(context);
    }

    public void setImeBackKeyListener(ImeHideCallback listener) {
        imeBackKeyListener = listener;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Read once into a local so the null check and the call use the same listener.
        ImeHideCallback listener = imeBackKeyListener;
        if (listener != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Both the down and the up event are consumed, but hideKeyboard runs only on up, so
            // one press calls it once.
            if (event.getAction() == KeyEvent.ACTION_UP)
                listener.hideKeyboard();
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }
}
