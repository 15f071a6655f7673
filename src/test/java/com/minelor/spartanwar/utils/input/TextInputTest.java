/*
 * Drives TextInput, the engine's text field backed by one static EditText, inside a Robolectric
 * GameActivity, and checks both the view and the calls Engine records. Engine-side calls go
 * through gl, and typing is simulated by editing the view's text directly. free clears the static
 * view after each test so nothing carries into the next one.
 */
package com.minelor.spartanwar.utils.input;

import static android.text.InputType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.minelor.spartanwar.Engine;
import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.utils.system.DeviceInfo;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TextInputTest {
    /**
     * Like Runnable, but it may throw checked exceptions, so assertions and TextInput calls can
     * share one lambda.
     */
    interface Call { void run() throws Exception; }

    ActivityController<GameActivity> game;
    /**
     * This is a field because open assigns it inside the gl lambda, and a lambda cannot assign a
     * captured local.
     */
    TextInput in;

    @Before
    public void start() {
        game = Robolectric.buildActivity(GameActivity.class).setup();
    }

    @After
    public void free() {
        TextInput.editText = null;
    }

    /**
     * Rethrows anything c threw as an AssertionError once fromGlThread returns. The one-slot array
     * carries the Throwable out of the lambda, so an assertion that fails inside it still fails
     * the test.
     */
    static void gl(Call c) {
        Throwable[] err = new Throwable[1];
        Engine.fromGlThread(() -> { try { c.run(); } catch (Throwable t) { err[0] = t; } });
        if (err[0] != null) throw new AssertionError(err[0]);
    }

    TextInput open(String type, String keys, String text) {
        gl(() -> { in = new TextInput("n", type, keys, text, 0, 0, 100, 40, true, 20, 0, 0xFF0000C0); in.show(); });
        return in;
    }

    static int count(String call) {
        // Strips the thread suffix before counting exact matches, so "TextInput.jniDidChange() on
        // GLThread" counts as "TextInput.jniDidChange()". Arguments must still match exactly.
        return Collections.frequency(Engine.calls().stream().map(c -> c.replaceAll(" on .*", "")).toList(), call);
    }

    static EditText view() { return TextInput.editText; }

    /**
     * The state every ended edit must leave: hidden, disabled, unfocused and with the soft
     * keyboard closed.
     */
    static void freed() {
        assertEquals(View.INVISIBLE, view().getVisibility());
        assertFalse(view().isEnabled());
        assertFalse(view().isFocused());
        assertFalse(shadowOf(TextInput.inputMethodManager).isSoftInputVisible());
    }

    @Test
    public void showTypeAndMaxLength() {
        TextInput input = open("TextField", "NumberPad", "12");
        assertEquals(View.VISIBLE, view().getVisibility());
        assertTrue(view().isEnabled());
        assertTrue(view().isFocused());
        assertEquals(TYPE_CLASS_NUMBER, view().getInputType());
        assertEquals(0xFF0000C0, view().getCurrentTextColor());
        assertTrue(shadowOf(TextInput.inputMethodManager).isSoftInputVisible());
        Engine.await("TextInput.jniBeginEditing()");

        view().getText().append("3");
        // The recorded arguments are the character, its index and the count. Appending 3 to "12"
        // gives (3, 2, 1), and inserting 9 at index 1 below gives (9, 1, 1).
        assertTrue(Engine.await("TextInput.jniChangeCharacter(3, 2, 1) = true").contains("on GLThread"));
        assertTrue(Engine.await("TextInput.jniDidChange()").contains("on GLThread"));
        assertEquals("123", view().getText().toString());
        assertEquals("123", input.getText());
        view().getText().insert(1, "9");
        Engine.await("TextInput.jniChangeCharacter(9, 1, 1) = true");

        // With a limit of 4, the text "1923" is already full, so the appended 4 is rejected.
        // jniDidChange stays at 2, one for each accepted edit.
        input.setMaxLength(4);
        view().getText().append("4");
        assertEquals("1923", view().getText().toString());
        assertEquals(2, count("TextInput.jniDidChange()"));
    }

    @Test
    public void enterDoneAndBackEndTheEdit() {
        View decor = game.get().getWindow().getDecorView();
        // Three ways to end an edit: releasing Enter, the IME Done action, and Back sent through
        // the decor view's pre-IME dispatch.
        Runnable[] ends = {
                () -> view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)),
                () -> view().onEditorAction(EditorInfo.IME_ACTION_DONE),
                () -> {
                    // Back down is consumed but does not end the edit: the count still holds only
                    // the two ends from the earlier rounds. Only the up event ends it.
                    assertTrue(decor.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
                    assertEquals(2, count("TextInput.jniEndEditing()"));
                    assertTrue(decor.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
                } };
        for (int i = 0; i < ends.length; i++) {
            open("TextField", "NumberPad", "");
            ends[i].run();
            assertEquals(i + 1, count("TextInput.jniEndEditing()"));
            assertEquals(i + 1, count("TextInput.jniNotifyKeyboardHidden()"));
            freed();
        }
        assertFalse(decor.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));

        // A TextView adds the multi-line flag, and Enter there stays a newline: the end count
        // stays at 3 and the view stays visible.
        open("TextView", "NumberPad", "");
        assertEquals(TYPE_CLASS_NUMBER | TYPE_TEXT_FLAG_MULTI_LINE, view().getInputType());
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(3, count("TextInput.jniEndEditing()"));
        assertEquals(View.VISIBLE, view().getVisibility());
    }

    @Test
    public void engineCallsPlaceChangeHideAndRelease() {
        TextInput first = open("TextField", "", "one");
        gl(() -> { first.setPos(100, 200); first.setSize(300, 50); first.setText("xy"); first.addText("z"); });
        Engine.idleFor(50);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) view().getLayoutParams();
        float ws = DeviceInfo.getWidthScale(), hs = DeviceInfo.getHeightScale();
        // Ensures the scale is not 1, so scaling is really tested. Each value is the engine value
        // times its scale, truncated; for example, 100 at a scale of 1.5 gives 150.
        assertNotEquals(1f, ws, 0.01f);
        assertArrayEquals(new int[] { (int) (100 * ws), (int) (200 * hs), (int) (300 * ws), (int) (50 * hs) },
                new int[] { p.leftMargin, p.topMargin, p.width, p.height });
        assertEquals("xyz", view().getText().toString());
        assertEquals("xyz", first.getText());

        TextInput[] second = new TextInput[1];
        // A second input created while the first is shown does not take over the view: after a
        // second of idling, the text is still "xyz". Only after the first hides does the view show
        // "two".
        gl(() -> second[0] = new TextInput("m", "TextField", "", "two", 0, 0, 1, 1, true, 20, 0, -1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("xyz", view().getText().toString());
        gl(first::hide);
        assertEquals(1, count("TextInput.jniEndEditing()"));
        assertEquals(1, count("TextInput.jniNotifyKeyboardHidden()"));
        freed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("two", view().getText().toString());
        gl(second[0]::show);
        assertEquals(View.VISIBLE, view().getVisibility());
        assertEquals(2, count("TextInput.jniBeginEditing()"));

        gl(() -> TextInput.copyStr("copied"));
        ClipboardManager cm = (ClipboardManager) game.get().getSystemService("clipboard");
        assertEquals("copied", cm.getPrimaryClip().getItemAt(0).getText().toString());

        EditText v = view();
        TextInput.cleanup();
        assertNull(v.getParent());
        Engine.await("TextInput.releaseJNI()");
    }
}
