package com.minelor.engine;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the game engine's renderer, which is not rebuilt here: it draws nothing and logs
 * the surface's lifecycle.
 */
public class EngineRenderer implements GLSurfaceView.Renderer {

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.i("GameEngine", "onSurfaceCreated");
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.i("GameEngine", "onSurfaceChanged(" + width + ", " + height + ")");
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
