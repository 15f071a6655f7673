package com.minelor.spartanwar;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The engine's view. The Java side calls it under four names, all of which run a Runnable on
 * the GL thread.
 */
public class GameGLSurfaceView extends GLSurfaceView {

    public GameGLSurfaceView(Context context) {
        super(context);
    }

    public void runOnGLThread(Runnable task) { queueEvent(task); }

    public void queueOnGLThread(Runnable task) { queueEvent(task); }

    public void queueGLEvent(Runnable task) { queueEvent(task); }

    public void queueTask(Runnable task) { queueEvent(task); }
}
