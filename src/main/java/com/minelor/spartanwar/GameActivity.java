/*
 * Loads the native "game" library, builds the screen and sets up every helper in onCreate, then
 * passes pause, resume, back, activity results and destroy on to those helpers. The screen is a
 * GameLayout holding a full-size GLSurfaceView driven by EngineRenderer. Work meant for the engine
 * is queued on the GL thread with glView.queueEvent. Messages for the UI thread go through a
 * GameHandler bound to the main looper. onDestroy releases the helpers and then blocks briefly
 * until the GL thread has drained its queue.
 */
package com.minelor.spartanwar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelor.engine.EngineRenderer;
import com.minelor.rosandroid.R;
import com.minelor.spartanwar.google.gcm.GCMUtils;
import com.minelor.spartanwar.utils.audio.AudioEngine;
import com.minelor.spartanwar.utils.common.CommonUtils;
import com.minelor.spartanwar.utils.data.DataUtils;
import com.minelor.spartanwar.utils.input.TextInput;
import com.minelor.spartanwar.utils.network.ExtHttpConnection;
import com.minelor.spartanwar.utils.network.NetUtils;
import com.minelor.spartanwar.utils.notification.NotificationUtils;
import com.minelor.spartanwar.utils.socail.SoCailUtils;
import com.minelor.spartanwar.utils.store.StoreUtils;
import com.minelor.spartanwar.utils.system.DebugUtil;
import com.minelor.spartanwar.utils.system.DeviceInfo;
import com.minelor.spartanwar.utils.view.GameLayout;
import com.minelor.signin.SignInService;
import com.mobileapptracker.MobileAppTracker;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The start. It loads the engine, sets every part going and hands the lifecycle on to them.
 * Background threads reach the UI thread through handler.
 */
public class GameActivity extends Activity {
    private static final String TAG = "GameActivity";

    /**
     * Set in onCreate; static so other classes can reach the running activity without holding a
     * reference.
     */
    public static GameActivity instance;
    /**
     * Bound to the main looper, so any thread can post to it and handleMessage always runs on the
     * UI thread; DelayedInitTask posts its retries here.
     */
    public static Handler handler;
    public static MobileAppTracker mobileAppTracker;
    public GLSurfaceView glView;
    /**
     * Volatile because other threads read it; it is true between onPause and onResume.
     */
    public volatile boolean inBackground = false;
    private GameLayout gameLayout;
    private TextView unzipLabel;

    static {
        // Runs once when the class loads, so the native code is present before onCreate or any
        // native call.
        System.loadLibrary("game");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Created before the helpers' init calls below, so anything they start can already post
        // messages to it.
        handler = new GameHandler(this);
        mobileAppTracker = new MobileAppTracker(getApplicationContext());

        gameLayout = new GameLayout(this);
        glView = new GLSurfaceView(this);
        glView.setRenderer(new EngineRenderer());
        gameLayout.addView(glView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        setContentView(gameLayout);

        DeviceInfo.init();
        DataUtils.initSettings();
        // isVersionUpdated sets the version code that the unzip saves, so it runs first.
        if (DataUtils.isVersionUpdated())
            DataUtils.startUnzip();
        CommonUtils.initialize();
        AudioEngine.init();
        NetUtils.initialize();
        ExtHttpConnection.init();
        NotificationUtils.initialize();
        TextInput.initManagers();
        StoreUtils.init();
        SoCailUtils.init();
        GCMUtils.scheduleRegistration();
        DebugUtil.LogInfo(TAG, "started");
    }

    public GameLayout getGameLayout() {
        return gameLayout;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is set before the GL view pauses, so readers see the background state while the
        // pause happens.
        inBackground = true;
        glView.onPause();
        // Pause stops all audio, but resume restarts only the music.
        AudioEngine.pauseAllAudio();
        CommonUtils.notifyPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        inBackground = false;
        glView.onResume();
        AudioEngine.resumeMusic();
        CommonUtils.notifyResume();
    }

    @Override
    public void onBackPressed() {
        // CommonUtils gets the first chance at the back key; the default behaviour only runs when
        // it returns false.
        if (!CommonUtils.handleBackPressed())
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result StoreUtils does not claim falls through to the default handling.
        if (!StoreUtils.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialog id 7 is the purchase-done notice; any other id goes to the default.
        if (id == 7)
            return NotificationUtils.createDialog(this, getString(R.string.purchase_done), null);
        return super.onCreateDialog(id);
    }

    @Override
    protected void onDestroy() {
        // Releases the helpers set up in onCreate. awaitGLThread comes last, so releases those
        // helpers queued on the GL thread run before super.onDestroy.
        CommonUtils.shutdown();
        AudioEngine.releaseAll();
        ExtHttpConnection.release();
        NetUtils.release();
        NotificationUtils.release();
        TextInput.cleanup();
        StoreUtils.dispose();
        GCMUtils.stopGcmService();
        DataUtils.releaseSettings();
        DeviceInfo.purge();
        awaitGLThread();
        super.onDestroy();
    }

    /**
     * The GL thread ends when the view leaves the window, right after onDestroy: let it run the
     * releases queued on it first.
     */
    private void awaitGLThread() {
        // The latch's countDown is queued behind every event already waiting on the GL thread.
        // Because the queue runs in order, reaching zero means those earlier events have run.
        CountDownLatch done = new CountDownLatch(1);
        glView.queueEvent(done::countDown);
        try {
            // The wait is capped at 2 seconds and its return value is ignored, so onDestroy goes
            // on even if the GL thread never runs the event.
            done.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            DebugUtil.LogException(TAG, e);
        }
    }

    /** Facebook sign-in; the result goes to SoCailUtils.onFBLoginSucess on the GL thread. */
    public void loginFacebook() {
        // SignInService.login runs on the calling thread, and its result is handed to the GL
        // thread as a SignInResultTask with facebook set to true.
        glView.queueEvent(new SignInResultTask(true, SignInService.login(SignInService.FACEBOOK)));
    }

    public void closeFacebookSession() {
        SignInService.logout(SignInService.FACEBOOK);
    }

    /** Google+ sign-in; the result goes to SoCailUtils.onGPLoginSucess on the GL thread. */
    public void loginGooglePlus() {
        // This is the same path as loginFacebook, with facebook set to false.
        glView.queueEvent(new SignInResultTask(false, SignInService.login(SignInService.GOOGLE_PLUS)));
    }

    public void logoutGooglePlus() {
        SignInService.logout(SignInService.GOOGLE_PLUS);
    }

    /** The unzip's messages (1000 started, 1001 failed, 1002 progress, 1003 done) and 1004/1005. */
    final void handleMessage(Message msg) {
        // Any other message code is ignored.
        switch (msg.what) {
            case 1000:
                // 1000 creates unzipLabel; 1001 and 1002 write to it, so they must come after 1000
                // and before 1003.
                unzipLabel = CommonUtils.createLabel(R.string.unzip_progress);
                unzipLabel.setText(getString(R.string.unzip_progress, 0));
                gameLayout.addView(unzipLabel);
                break;
            case 1001:
                unzipLabel.setText(R.string.unzip_failed);
                break;
            case 1002:
                // msg.arg1 is formatted into the progress string; 1000 starts it at 0.
                unzipLabel.setText(getString(R.string.unzip_progress, msg.arg1));
                break;
            case 1003:
                gameLayout.removeView(unzipLabel);
                // Cleared so the removed label is not kept.
                unzipLabel = null;
                break;
            case 1004:
                // 1004 and 1005 turn the keep-screen-on window flag on and off.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case 1005:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
        }
    }

    /**
     * A static class holding an explicit activity reference; it forwards every message to the
     * activity's handleMessage.
     */
    private static final class GameHandler extends Handler {
        final GameActivity activity;

        GameHandler(GameActivity activity) {
            // The main looper makes messages run on the UI thread, whichever thread built or posts
            // to the handler.
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            activity.handleMessage(msg);
        }
    }
}
