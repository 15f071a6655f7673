/*
 * Calls CommonUtils UI methods from a thread other than the main one and pumps the main looper. It
 * then checks the dialog, WebView, window flag and intent the calls leave behind, and the engine
 * calls that their callbacks make.
 */
package com.minelor.spartanwar.utils.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.minelor.rosandroid.R;
import com.minelor.spartanwar.Engine;
import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.utils.system.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CommonUiTest {
    GameActivity game;

    @Before
    public void start() {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /**
     * Runs call from another thread while pumping, then idles once more so any work it posted
     * runs.
     */
    void gl(Runnable call) {
        Engine.fromGlThread(call);
        Engine.idleFor(0);
    }

    @Test
    public void alertShowsAndOkReachesEngine() {
        // A null message is shown as empty text.
        for (String message : new String[] { "m", null }) {
            gl(() -> CommonUtils.showAlertView(message, R.string.app_name));
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            ShadowAlertDialog s = shadowOf(d);
            assertTrue(d.isShowing());
            assertEquals(game.getString(R.string.app_name), s.getTitle().toString());
            assertEquals(message == null ? "" : message, s.getMessage().toString());
            assertEquals(game.getString(R.string.ok), d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            // Not cancelable, so OK is the only way out of the dialog.
            assertFalse(s.isCancelable());
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The title's resource id is what the engine gets back.
            Engine.await("CommonUtils.callLuaOnAlertViewCanceled(" + R.string.app_name + ") on GLThread");
            // Both rounds await the same text, so the log is cleared between them.
            ShadowLog.clear();
        }
    }

    /** The call, from the engine's thread, returns only once the UI thread has done its work. */
    void glWaits(Runnable call) throws InterruptedException {
        Thread t = new Thread(call);
        t.start();
        // Still alive after 200 ms with no looper running shows the call is waiting on the UI
        // thread.
        t.join(200);
        assertTrue(t.isAlive());
        // Pumping the looper while joining lets the call finish.
        gl(() -> {
            try { t.join(); } catch (InterruptedException e) { throw new AssertionError(e); }
        });
    }

    WebView webView() {
        WebView w = null;
        RelativeLayout layout = game.getGameLayout();
        for (int i = 0; i < layout.getChildCount(); i++)
            if (layout.getChildAt(i) instanceof WebView) {
                // At most one WebView may be on the layout.
                assertNull(w);
                w = (WebView) layout.getChildAt(i);
            }
        return w;
    }

    /**
     * The expected margins are the stage values times the scales, truncated the same way as the
     * code under test.
     */
    void assertAt(WebView w, int left, int top) {
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) w.getLayoutParams();
        assertEquals((int) (left * DeviceInfo.getWidthScale()), p.leftMargin);
        assertEquals((int) (top * DeviceInfo.getHeightScale()), p.topMargin);
    }

    @Test
    public void webview() throws Exception {
        gl(() -> CommonUtils.createWebview("http://127.0.0.1/a", 1, 2, 3, 4));
        // The second create replaces the first, so only the b view remains, placed and sized by
        // its own numbers.
        gl(() -> CommonUtils.createWebview("http://127.0.0.1/b", 100, 200, 300, 150));
        WebView w = webView();
        assertEquals("http://127.0.0.1/b", shadowOf(w).getLastLoadedUrl());
        assertAt(w, 100, 200);
        assertEquals((int) (300 * DeviceInfo.getWidthScale()), w.getLayoutParams().width);
        assertEquals((int) (150 * DeviceInfo.getHeightScale()), w.getLayoutParams().height);

        glWaits(() -> CommonUtils.moveWebview(50, 60));
        assertAt(w, 50, 60);
        glWaits(() -> CommonUtils.hideWebview(true));
        // Hidden means any visibility other than VISIBLE here.
        assertNotEquals(View.VISIBLE, w.getVisibility());
        gl(() -> CommonUtils.hideWebview(false));
        assertEquals(View.VISIBLE, w.getVisibility());

        // The client returns true and queues the link to the engine instead of loading it.
        assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "http://127.0.0.1/c"));
        Engine.await("CommonUtils.callLuaHandleWebViewURL(http://127.0.0.1/c) on GLThread");
        glWaits(CommonUtils::destroyWebview);
        assertNull(webView());
    }

    @Test
    public void keepScreenOnAndMail() {
        // true sets FLAG_KEEP_SCREEN_ON on the window and false clears it.
        gl(() -> CommonUtils.disableIdleTimer(true));
        assertTrue(shadowOf(game.getWindow()).getFlag(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        gl(() -> CommonUtils.disableIdleTimer(false));
        assertFalse(shadowOf(game.getWindow()).getFlag(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));

        gl(() -> CommonUtils.sendMail("a@b.c", "s", "t"));
        // The mail goes out as a chooser wrapping an ACTION_SEND intent that carries the recipient
        // list, the subject and the text.
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] { "a@b.c" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("s", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("t", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
