package com.vellafen.pacmancedx.docomotab;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's GL view. Its renderer hands the surface's creation, its size and every frame to the
 * engine.
 */
public class PacmanCEJniView extends GLSurfaceView {

    /**
     * The real screen size, set by the activity in onCreate and handed to the engine's init.
     */
    private static int s_screenWidth = 0;
    private static int s_screenHeight = 0;

    public boolean isRendererSet = false;

    public PacmanCEJniView(Context context) {
        super(context);
        setEGLContextClientVersion(Config.OPENGL_VER);
        setRenderer(new Renderer());
        isRendererSet = true;
    }

    public static void SetScreenSize(int width, int height) {
        s_screenWidth = width;
        s_screenHeight = height;
    }

    /**
     * Hands a game key code to the engine, on the GL thread when events are queued.
     */
    public void safeKeyEvent(final int keyCode, final boolean pressed) {
        if (Config.ENABLE_QUEUED_EVENTS) {
            queueEvent(new Runnable() {
                public void run() {
                    PacmanCEJniLib.inputMfiEvent(keyCode, pressed);
                }
            });
        } else {
            PacmanCEJniLib.inputMfiEvent(keyCode, pressed);
        }
    }

    private static class Renderer implements GLSurfaceView.Renderer {

        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            PacmanCEJniLib.SurfaceCreated();
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
            PacmanCEJniLib.init(s_screenWidth, s_screenHeight);
        }

        public void onDrawFrame(GL10 gl) {
            PacmanCEJniLib.step();
        }
    }
}
