/*
 * Bridges one shared Android EditText to native game code, so text typed on the soft keyboard is
 * streamed to the native side and mirrored in the field. The constructor schedules set-up on the
 * UI thread. show waits for that set-up and for a posted display task, then attaches this object
 * as text watcher and key listener. hide, hideKeyboard or the Done action later detach it and
 * notify native code. Each edit runs beforeTextChanged, onTextChanged and afterTextChanged in
 * turn: the old text is saved, the change is queued to the GL thread while the UI thread blocks,
 * and the edit is then kept or rolled back to the saved text. Blocking handshakes use the posDone
 * and callbackDone flags, waited on under lock fields, and the static editText, editing flag and
 * managers are shared by every instance.
 */
package com.minelor.spartanwar.utils.input;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelor.rosandroid.R;
import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.utils.system.DebugUtil;
import com.minelor.spartanwar.utils.system.DeviceInfo;
import com.minelor.spartanwar.utils.view.ImeHideCallback;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Timer;
import java.util.TimerTask;

public class TextInput implements TextWatcher, View.OnFocusChangeListener, View.OnKeyListener, TextView.OnEditorActionListener, ImeHideCallback {
    private static ClipboardManager clipboardManager;
    public static InputMethodManager inputMethodManager = null;
    public static Timer timer = null;
    public static TimerTask timerTask = null;
    /**
     * One field shared by all instances; the first setupView creates it, later ones reuse and
     * resize it, and cleanup removes it.
     */
    public static EditText editText = null;
    /**
     * True from show until detachListeners; the watcher and key callbacks ignore events while it
     * is false.
     */
    public static boolean editing = false;
    /**
     * show waits on this object's own monitor until this turns true, so it must be set, with a
     * notify, before show can return.
     */
    volatile boolean ready = false;
    private String inputName = null;
    private boolean textViewMode = false;
    /**
     * Start index of the latest change seen by onTextChanged, unless setMCursorPosition has
     * overwritten it since.
     */
    private int cursorPos = 0;
    /**
     * Handshake for work queued to the GL thread: cleared before queuing, and the waiting thread
     * loops until it is true.
     */
    volatile boolean callbackDone = false;
    /**
     * Handshake shared by show, hide and setPos, each of which waits for it on its own lock field.
     */
    volatile boolean posDone = false;
    private volatile boolean hiding = false;
    private boolean suppressed = false;
    boolean pending = false;
    boolean keepFocus = true;
    /**
     * Upper bound checked in forwardEditable; zero or less means no limit.
     */
    private int maxLength = 0;
    /**
     * Last accepted text; restoreText writes it back into the field when an edit is rejected.
     */
    private volatile String text = "";
    /**
     * Set while restoreText rewrites the field, so the watcher callbacks fired by that rewrite
     * return at once.
     */
    private boolean suppressWatcher = false;
    String textLock = "";
    /**
     * Cleared by sendTextChange before each change is queued; forwardEditable keeps the edit only
     * if it is true by the time afterTextChanged runs.
     */
    volatile boolean blockingEdit = false;
    String showLock = "";
    String hideLock = "";
    String posLock = "";
    private static native void initJNI();

    public native void jniBeginEditing();

    public native boolean jniChangeCharacter(String newTextPart, int cursorPos, int cursorEnd);

    public native void jniDidChange();

    public native void jniEndEditing();

    public native void jniNotifyKeyboardHidden();
    static native void releaseJNI();

    public TextInput(String inputName, String viewType, String keyboardType, String text, int x, int y, int width, int height, boolean keepFocus, int fontSize, int maxLength,
            int color) {
        this.ready = false;
        // Set-up goes ahead at once only when no field exists yet or it is INVISIBLE, the state
        // detachListeners leaves it in.
        if ((editText == null) || (editText.getVisibility() == View.INVISIBLE)) {
            GameActivity.instance.runOnUiThread(new InitTask(this, inputName, viewType, keyboardType, text, x, y, width, height, keepFocus, fontSize, maxLength, color));
        } else {
            // the shared edit text is still in use, retry later
            GameActivity.handler.postDelayed(
                    new DelayedInitTask(this, inputName, viewType, keyboardType, text, x, y, width, height, keepFocus, fontSize, maxLength, color),
                    1000L);
        }
    }

    /**
     * Must run before any input is shown or copyStr is called, since the input method and
     * clipboard managers are set only here and are cleared by cleanup.
     */
    public static void initManagers() {
        inputMethodManager = (InputMethodManager) GameActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        clipboardManager = (ClipboardManager) GameActivity.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        initJNI();
    }

    /**
     * An ARGB colour; 0, fully transparent, keeps the view's own colour.
     */
    private void applyTextColor(int textColor) {
        if (textColor != 0) {
            editText.setTextColor(textColor);
        }
    }

    /**
     * Runs from afterTextChanged on the UI thread. Example: with maxLength 5 and stored text
     * "abcde", typing "f" gives six characters, so the field is reset to "abcde". Within the
     * limit, the new text is stored, a ForwardEditTask is queued to the GL thread, and this thread
     * waits until callbackDone is set.
     */
    private void forwardEditable(Editable editable) throws InterruptedException {
        // With blockingEdit false, the edit is undone instead of forwarded.
        if (!blockingEdit) {
            restoreText(editable);
            return;
        }
        if (this.maxLength <= 0 || utf8Length(editable.toString()) <= this.maxLength) {
            this.text = editable.toString();
            this.callbackDone = false;
            GameActivity.instance.glView.queueEvent(new ForwardEditTask(this));
            // wait until the GL thread has handled the edit
            synchronized (this.textLock) {
                while (!this.callbackDone) {
                    this.textLock.wait();
                }
            }
        } else {
            restoreText(editable);
        }
    }


    /**
     * Null, empty and unrecognised names fall through to plain text, as do ASCIICapable and
     * NamePhonePad.
     */
    private void applyKeyboardType(String keyboardStr) {
        int inputMode = InputType.TYPE_CLASS_TEXT;
        if (keyboardStr != null) {
            if (keyboardStr.length() >= 1) {
                if (keyboardStr.equals("ASCIICapable")) {
                    // keeps the plain text keyboard
                } else if (keyboardStr.equals("NumbersAndPunctuation")) {
                    inputMode = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                } else if (keyboardStr.equals("URL")) {
                    inputMode = InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_URI;
                } else if (keyboardStr.equals("NumberPad")) {
                    inputMode = InputType.TYPE_CLASS_NUMBER;
                } else if (keyboardStr.equals("PhonePad")) {
                    inputMode = InputType.TYPE_CLASS_PHONE;
                } else if (keyboardStr.equals("NamePhonePad")) {
                    // keeps the plain text keyboard
                } else if (keyboardStr.equals("EmailAddress")) {
                    inputMode = InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                } else if (keyboardStr.equals("Password")) {
                    inputMode = InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                }
            }
        }
        // Multi-line is added on top of whatever class was chosen: NumberPad in TextView mode
        // gives TYPE_CLASS_NUMBER with TYPE_TEXT_FLAG_MULTI_LINE.
        if (textViewMode) {
            inputMode |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }
        editText.setInputType(inputMode);
    }

    /**
     * Called from onTextChanged on the UI thread, which stays blocked until the GL thread side
     * sets callbackDone and notifies textLock.
     */
    private void sendTextChange(String replacementText, int replacementRange, int replacedTextLength) throws InterruptedException {
        this.blockingEdit = false;
        this.callbackDone = false;
        GameActivity.instance.glView.queueEvent(new SendChangeTask(this, replacementText, replacementRange, replacedTextLength));
        synchronized (this.textLock) {
            while (!this.callbackDone) {
                this.textLock.wait();
            }
        }
    }

    /**
     * Runs on the UI thread during set-up. It stores the name and focus flag, sizes the shared
     * field, and loads the initial text, keyboard type and colour; the field stays disabled until
     * show.
     */
    final void setupView(final String inputName, String viewMode, String type, String text, int x, int y, int width, int height, boolean keepFocus, int fontSize,
            int maxLength, int color) {
        this.inputName = inputName;
        this.keepFocus = keepFocus;

        if (viewMode.equals("TextView")) {
            this.textViewMode = true;
        }
        final float screenHeight = DeviceInfo.getScreenHeight();
        // A quarter of the screen in TextView mode, otherwise a seventh: on a 1920-pixel screen
        // that is 480 or 274, the cast dropping the fraction of 274.28.
        final int finalHeight = (int) (screenHeight * (textViewMode ? 0.25f : (float) (1.0 / 7.0)));

        // The first call creates the field at the top-left, full screen width, and adds it to the
        // game layout; later calls only change its height.
        if (editText == null) {
            editText = new EditText(GameActivity.instance);
            editText.setVisibility(View.INVISIBLE);
            editText.setPadding(2, 0, 2, 0);
            editText.setGravity(Gravity.TOP | Gravity.LEFT);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    DeviceInfo.getScreenWidth(), finalHeight);
            params.leftMargin = 0;
            params.topMargin = 0;
            GameActivity.instance.getGameLayout().addView(editText, params);

            // Done action, without the full-screen extract editor, so typing stays in the game
            // layout.
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            editText.setBackgroundResource(R.drawable.edit_text_shape);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editText.getLayoutParams();
            params.height = finalHeight;
            editText.setLayoutParams(params);
        }
        // The field is disabled and no watcher is attached yet, so loading the text here forwards
        // nothing to native code.
        editText.setEnabled(false);
        editText.setText(text);
        this.text = text;
        applyKeyboardType(type);
        applyTextColor(color);
    }


    /**
     * Encodes to UTF-8 and decodes back, returning the char count of the result, so "héllo" counts
     * 5; if encoding fails, the error is logged and 0 is returned.
     */
    private int utf8Length(String text) {
        int len = 0;
        try {
            len = Charset.forName("UTF-8").decode(ByteBuffer.wrap(text.getBytes("UTF-8"))).length();
        } catch (UnsupportedEncodingException e) {
            DebugUtil.LogException("TextInput", e);
        }
        return len;
    }

    /**
     * Clearing and appending fire the watcher callbacks again; suppressWatcher makes them return
     * at once, so the rollback is not itself forwarded.
     */
    private void restoreText(Editable editable) {
        this.suppressWatcher = true;
        editable.clear();
        editable.append(text);
        this.suppressWatcher = false;
    }

    /**
     * Queues native cleanup on the GL thread, then on the calling thread cancels the timer,
     * removes the shared field and drops both managers; initManagers must run again before inputs
     * are used.
     */
    public static void cleanup() {
        GameActivity.instance.glView.queueEvent(new CleanupTask());
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (editText != null) {
            GameActivity.instance.getGameLayout().removeView(editText);
            editText = null;
        }
        inputMethodManager = null;
        clipboardManager = null;
    }

    /**
     * Requires initManagers first: clipboardManager is null before it and after cleanup.
     */
    public static void copyStr(String text){
        clipboardManager.setText(text);
    }

    /**
     * Queues a HideTask to the GL thread, detaches the listeners while holding hideLock, then
     * waits for callbackDone. An interrupt is logged and the wait resumes, so this returns only
     * once callbackDone is true.
     */
    private void hideKeyboardSync() {
        clearBackKeyListener();
        this.hiding = true;
        this.callbackDone = false;
        GameActivity.instance.glView.queueEvent(new HideTask(this));
        synchronized (this.hideLock) {
            detachListeners();
            while (!callbackDone) {
                try {
                    hideLock.wait();
                } catch (InterruptedException e) {
                    DebugUtil.LogException("TextInput", e);
                }
            }
        }
    }

    /**
     * Called last in show, after editing is set and native editing has begun, so the watcher
     * forwards only edits made after that point.
     */
    private void attachListeners() {
        editText.setOnFocusChangeListener(this);
        editText.setOnKeyListener(this);
        editText.setOnEditorActionListener(this);
        editText.addTextChangedListener(this);
    }

    /**
     * Removes the IME back-key listener that show registers.
     */
    private void clearBackKeyListener() {
        GameActivity.instance.getGameLayout().setImeBackKeyListener(null);
    }

    /**
     * Ends editing and leaves the field disabled and INVISIBLE, which lets a waiting constructor
     * take it over.
     */
    final void detachListeners() {
        editing = false;
        editText.clearFocus();
        editText.setEnabled(false);
        editText.setOnFocusChangeListener(null);
        editText.setOnKeyListener(null);
        editText.setOnEditorActionListener(null);
        editText.removeTextChangedListener(this);
        editText.setVisibility(View.INVISIBLE);
    }

    /**
     * The stored text grows at once on the calling thread; the field itself is updated later by
     * the task on the UI thread.
     */
    public void addText(String newText) {
        this.text += newText;
        GameActivity.instance.runOnUiThread(new TextAddTask(this, newText));
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Last of the three watcher steps: the finished edit is forwarded or rolled back.
        if ((editing) && (!this.suppressWatcher))
            try {
                forwardEditable(editable);
            } catch (InterruptedException e) {
                DebugUtil.LogException("TextInput", e);
            }
    }

    /**
     * Reached through the ImeHideCallback that show registers on the game layout; it hides the
     * keyboard and then runs the same synchronous hide as the Done action.
     */
    @Override
    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        hideKeyboardSync();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Saves the text as it was before the change; restoreText puts this back if
        // forwardEditable rejects the edit.
        if ((editing) && (!this.suppressWatcher)) {
            text = s.toString();
        }
    }

    /**
     * Reads the live selection start of the shared field, unlike getMCursorPosition, which returns
     * the stored cursorPos.
     */
    public int getCursorPosition() {
        return TextInput.editText.getSelectionStart();
    }

    public String getInputName() {
        return this.inputName;
    }

    public int getMCursorPosition() {
        DebugUtil.LogVerbose(TextInput.class.getSimpleName(), "getMCursorPosition: " + this.cursorPos);
        return this.cursorPos;
    }

    public String getText() {
        return this.text;
    }

    /**
     * Posts HideCompleteTask to GameActivity.handler, waits on hideLock for posDone, then tells
     * native code that editing ended and the keyboard is hidden. It must not run on that handler's
     * thread, where the posted task could not run while this waits.
     */
    public void hide() throws InterruptedException {
        clearBackKeyListener();
        this.hiding = true;
        this.posDone = false;
        GameActivity.handler.post(new HideCompleteTask(this));
        synchronized (this.hideLock) {
            while (!posDone) {
                hideLock.wait();
            }
            jniEndEditing();
            jniNotifyKeyboardHidden();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
        // Only Done while editing hides the keyboard; returning false leaves the event to the
        // view's default handling.
        if ((editing) && (actionId == EditorInfo.IME_ACTION_DONE)) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            hideKeyboardSync();
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
        // Enter on key-up in single-line mode is treated as Done and consumed; in TextView mode
        // the key passes through to the field.
        if ((editing) && (keyCode == KeyEvent.KEYCODE_ENTER) && (keyEvent.getAction() == KeyEvent.ACTION_UP) && (!this.textViewMode)) {
            onEditorAction(TextInput.editText, EditorInfo.IME_ACTION_DONE, keyEvent);
            return true;
        }
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing "x" at index 3 sends ("x", 3, 1); deleting one character at index 5 gives count 0
        // and sends ("\b", 5, 0).
        if ((editing) && (!this.suppressWatcher)) {
            cursorPos = start;
            try {
                // a deletion is sent as a backspace character
                sendTextChange(count == 0 ? "\b" : s.toString().substring(start, start + count), start, count == 0 ? 0 : count);
            } catch (InterruptedException e) {
                DebugUtil.LogException("TextInput", e);
            }
        }
    }

    public void release() {
    }

    /**
     * Ignored when no field exists; otherwise CursorTask applies it later on the UI thread.
     */
    public void setCursorPosition(int pos) {
        if (TextInput.editText != null) {
            GameActivity.instance.runOnUiThread(new CursorTask(this, pos));
        }
    }

    public void setMCursorPosition(int pos) {
        this.cursorPos = pos;
    }

    public void setMaxLength(int length) {
        this.maxLength = length;
    }

    /**
     * Scales game coordinates to screen pixels: x 100 with a width scale of 1.5 becomes 150. It
     * then waits on posLock until PosTask sets posDone, logging interrupts and waiting again.
     */
    public void setPos(int x, int y) {
        int newX = (int) (x * DeviceInfo.getWidthScale());
        int newY = (int) (y * DeviceInfo.getHeightScale());
        posDone = false;

        GameActivity.instance.runOnUiThread(new PosTask(this, newX, newY));
        synchronized (posLock) {
            while (!posDone) {
                try {
                    posLock.wait();
                } catch (InterruptedException e) {
                    DebugUtil.LogException("TextInput", e);
                }
            }
        }
    }

    /**
     * Same scaling as setPos, but it does not wait for the resize to be applied.
     */
    public void setSize(int width, int height) {
        if (editText != null) {
            int newW = (int) (width * DeviceInfo.getWidthScale());
            int newH = (int) (height * DeviceInfo.getHeightScale());
            DebugUtil.LogDebug(TextInput.class.getSimpleName(),
                    String.format("setSize, w %d, h %d, newW %d, newH %d", width, height, newW, newH));
            GameActivity.instance.runOnUiThread(new SizeTask(this, newW, newH));
        }
    }

    /**
     * The stored text changes at once; the field follows on the UI thread.
     */
    public void setText(String newText) {
        this.text = newText;
        GameActivity.instance.runOnUiThread(new SetTextTask(this, newText));
    }

    /**
     * Waits on this object until set-up marks it ready, posts ShowTask and waits on showLock for
     * posDone, then marks editing, registers as back-key listener, opens the soft keyboard, starts
     * native editing and attaches listeners. It must run off GameActivity.handler's thread, since
     * it waits for a task posted there.
     */
    public void show() throws InterruptedException {
        synchronized (this) {
            while (!this.ready) {
                wait();
            }
        }
        this.hiding = false;
        this.posDone = false;
        GameActivity.handler.post(new ShowTask(this));

        synchronized (showLock) {
            while (!posDone) {
                showLock.wait();
            }
        }
        editing = true;
        GameActivity.instance.getGameLayout().setImeBackKeyListener(this);

        inputMethodManager.showSoftInput(editText, 0);

        jniBeginEditing();
        attachListeners();
    }
}
