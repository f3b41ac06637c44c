/*
 * Replaces each engine entry point with a call that only records its name and arguments in Engine,
 * in call order; nothing reaches native code, so the two getters answer 0 whatever was played, and
 * surface, touch and lifecycle events change no engine state.
 */
package enginestub;

import android.content.Context;

import com.vellafen.pacmancedx.docomotab.PacmanCEJniLib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The engine's entry points that the Java side calls (see Engine).
 */
@Implements(PacmanCEJniLib.class)
public class ShadowPacmanCEJniLib {
    @Implementation
    protected static void init(int FWidth, int FHeight) {
        Engine.record("init", FWidth, FHeight);
    }

    @Implementation
    protected static void step() {
        Engine.record("step");
    }

    @Implementation
    protected static void pauseEvent() {
        Engine.record("pauseEvent");
    }

    @Implementation
    protected static void resumeEvent() {
        Engine.record("resumeEvent");
    }

    @Implementation
    protected static void touchEvent(int eventType, int x, int y) {
        Engine.record("touchEvent", eventType, x, y);
    }

    @Implementation
    protected static void multiTouchEvent(int eventType, int touchCount, int x1, int y1, int x2, int y2) {
        Engine.record("multiTouchEvent", eventType, touchCount, x1, y1, x2, y2);
    }

    @Implementation
    protected static void inputMfiEvent(int type, boolean down) {
        Engine.record("inputMfiEvent", type, down);
    }

    @Implementation
    protected static void initFileSystem(String apkFile, String filesDir) {
        Engine.record("initFileSystem", apkFile, filesDir);
    }

    @Implementation
    protected static void SurfaceCreated() {
        Engine.record("SurfaceCreated");
    }

    @Implementation
    protected static void nativeOnPause() {
        Engine.record("nativeOnPause");
    }

    @Implementation
    protected static void nativeOnDestroy() {
        Engine.record("nativeOnDestroy");
    }

    @Implementation
    protected static void nativeOnResume() {
        Engine.record("nativeOnResume");
    }

    @Implementation
    protected static void nativeInitImmersion(Context context) {
        Engine.record("nativeInitImmersion", context);
    }

    @Implementation
    protected static void nativeSetIsTelevisionDevice(boolean televisionDevice) {
        Engine.record("nativeSetIsTelevisionDevice", televisionDevice);
    }

    @Implementation
    protected static void nativeSetHasImmersion(boolean hasImmersion) {
        Engine.record("nativeSetHasImmersion", hasImmersion);
    }

    @Implementation
    protected static void nativeSetBuildType(int buildType) {
        Engine.record("nativeSetBuildType", buildType);
    }

    @Implementation
    protected static int nativeGetPlayCount() {
        Engine.record("nativeGetPlayCount");
        return 0;
    }

    @Implementation
    protected static int nativeGetPlayTime() {
        Engine.record("nativeGetPlayTime");
        return 0;
    }

    @Implementation
    protected static void nativeRateMePressed(boolean okButtonTapped) {
        Engine.record("nativeRateMePressed", okButtonTapped);
    }

    @Implementation
    protected static void nativeControllerStatusChanged(boolean connected) {
        Engine.record("nativeControllerStatusChanged", connected);
    }
}
