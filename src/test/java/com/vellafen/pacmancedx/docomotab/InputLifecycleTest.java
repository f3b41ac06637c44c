/*
 * Drives input and lifecycle events through a launched PacmanCEActivity and checks the engine
 * calls they produce. It covers two-finger touch, the back key, a gamepad through connect and
 * disconnect, pause and resume with window focus, the system UI flags being put back, teardown,
 * and the renderer callbacks.
 */
package com.vellafen.pacmancedx.docomotab;

import android.content.Context;
import android.hardware.input.InputManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInputManager;

import java.util.Arrays;
import java.util.Collections;

import enginestub.Engine;
import testhost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InputLifecycleTest {

    @Test
    public void twoFingerTouchReachesMultiTouchEvent() {
        PacmanCEActivity activity = Host.launch().get();
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 10 + 100 * i;
            coords[i].y = 20 + 100 * i;
        }
        // the second finger goes down, pointer index 1 in the action's index bits
        int action = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        long now = SystemClock.uptimeMillis();
        // The expected engine call carries 5, which is ACTION_POINTER_DOWN with the index bits
        // removed, then the pointer count 2, then each pointer's x and y: 10, 20 and 110, 120.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        assertTrue(Engine.calls.contains("multiTouchEvent(5, 2, 10, 20, 110, 120)"));
    }

    @Test
    public void backKeyPressAndReleaseReachTheEngine() {
        PacmanCEActivity activity = Host.launch().get();
        Engine.calls.clear();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back reaches the engine as key 1032, pressed then released, with no other calls between.
        assertEquals(Arrays.asList("inputMfiEvent(1032, true)", "inputMfiEvent(1032, false)"), Engine.calls);
    }

    /**
     * Builds a D-pad up key from device 7 with gamepad and D-pad sources, where a repeat count
     * above 0 marks an auto-repeat.
     */
    private static KeyEvent padKey(int action, int repeat) {
        long now = SystemClock.uptimeMillis();
        return new KeyEvent(now, now, action, KeyEvent.KEYCODE_DPAD_UP, repeat, 0, 7, 0, 0,
                InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_DPAD);
    }

    @Test
    public void gamepadConnectPressRepeatReleaseAndDisconnect() throws Exception {
        ActivityController<PacmanCEActivity> controller = Host.launch();
        PacmanCEActivity activity = controller.get();
        ShadowInputManager inputs = shadowOf((InputManager) activity.getSystemService(Context.INPUT_SERVICE));
        inputs.addInputDevice(new InputDevice.Builder().setId(7).setName("pad").setSources(InputDevice.SOURCE_GAMEPAD).build());
        // The pause and resume cycle makes the activity report the added device as a connected
        // controller.
        controller.pause().resume();
        assertTrue(Engine.calls.contains("nativeControllerStatusChanged(true)"));
        assertTrue(NwControllerManager.isControllerConnected());

        activity.dispatchKeyEvent(padKey(KeyEvent.ACTION_DOWN, 0));
        Host.awaitCall("inputMfiEvent(1062, true)");
        // The auto-repeat down is not passed on, so the press reaches the engine only once.
        activity.dispatchKeyEvent(padKey(KeyEvent.ACTION_DOWN, 1));
        activity.dispatchKeyEvent(padKey(KeyEvent.ACTION_UP, 0));
        Host.awaitCall("inputMfiEvent(1062, false)");
        assertEquals(1, Collections.frequency(Engine.calls, "inputMfiEvent(1062, true)"));

        inputs.removeInputDevice(7);
        // After the device is removed, the same cycle reports the controller as gone.
        controller.pause().resume();
        assertTrue(Engine.calls.contains("nativeControllerStatusChanged(false)"));
        assertFalse(NwControllerManager.isControllerConnected());
    }

    @Test
    public void pauseWithFocusLossPausesTheEngineOnceAndResumesOnce() {
        ActivityController<PacmanCEActivity> controller = Host.launch();
        controller.pause();
        controller.windowFocusChanged(false);
        // Pause and loss of focus together still pause the engine only once.
        assertEquals(1, Collections.frequency(Engine.calls, "nativeOnPause()"));
        assertTrue(Engine.calls.contains("pauseEvent()"));

        controller.resume();
        controller.windowFocusChanged(true);
        assertEquals(1, Collections.frequency(Engine.calls, "nativeOnResume()"));
        View decor = controller.get().getWindow().getDecorView();
        // Resume with focus regained sets the decor's system UI flags to 5894.
        assertEquals(5894, decor.getSystemUiVisibility());
        decor.setSystemUiVisibility(0);
        // Clearing the flags and reporting the change to the game view makes the activity set them
        // back once the looper runs.
        PacmanCEActivity.GetView().dispatchSystemUiVisibilityChanged(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5894, decor.getSystemUiVisibility());

        controller.pause().stop().destroy();
        // Teardown asks the engine for its play count and ends with nativeOnDestroy as the last
        // call.
        assertTrue(Engine.calls.contains("nativeGetPlayCount()"));
        assertEquals("nativeOnDestroy()", Engine.calls.get(Engine.calls.size() - 1));
    }

    @Test
    public void rendererHandsSurfaceSizeAndFramesToTheEngine() throws Exception {
        Host.launch();
        // init receives this size, not the 800 by 600 surface size passed below.
        PacmanCEJniView.SetScreenSize(1920, 1080);
        Engine.calls.clear();
        // The renderer comes from LaunchTest.rendererOf, which reads it by reflection.
        GLSurfaceView.Renderer renderer = LaunchTest.rendererOf(PacmanCEActivity.GetView());
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 800, 600);
        renderer.onDrawFrame(null);
        assertEquals(Arrays.asList("SurfaceCreated()", "init(1920, 1080)", "step()"), Engine.calls);
    }
}
