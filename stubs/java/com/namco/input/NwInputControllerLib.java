package com.namco.input;

import android.app.Activity;
import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the game controller library, which no registry serves. It watches the view it is
 * given for gamepad keys and hands each press and release to the delegate, and tells the delegate
 * when a gamepad comes or goes: while resumed through the input manager, and on resume for what
 * changed while paused.
 */
public class NwInputControllerLib {
    private static Activity s_activity = null;
    private static NwInputControllerDelegate s_delegate = null;
    private static Set<Integer> s_gamepads = new HashSet<Integer>();

    private static final InputManager.InputDeviceListener s_deviceListener = new InputManager.InputDeviceListener() {
        public void onInputDeviceAdded(int deviceId) {
            updateGamepads();
        }

        public void onInputDeviceRemoved(int deviceId) {
            updateGamepads();
        }

        public void onInputDeviceChanged(int deviceId) {
            updateGamepads();
        }
    };

    private static final View.OnKeyListener s_keyListener = new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            NWIC_Element element = elementForKey(keyCode);
            int source = event.getSource();
            boolean fromGamepad = isGamepad(source) || (source & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD;
            if (s_delegate == null || element == null || !fromGamepad) {
                return false;
            }
            s_delegate.buttonChanged(new ElementState(element, event.getAction() == KeyEvent.ACTION_DOWN));
            return true;
        }
    };

    public static void onCreate(Activity activity) {
        s_activity = activity;
    }

    /**
     * The view takes the focus, so that the keys reach it.
     */
    public static void addInputController(NWIC_Type type, View view, NwInputControllerDelegate delegate) {
        s_delegate = delegate;
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(s_keyListener);
        view.requestFocus();
        updateGamepads();
    }

    public static void onResume() {
        if (s_activity != null) {
            inputManager().registerInputDeviceListener(s_deviceListener, null);
            updateGamepads();
        }
    }

    public static void onPause() {
        if (s_activity != null) {
            inputManager().unregisterInputDeviceListener(s_deviceListener);
        }
    }

    public static void onDestroy() {
        onPause();
        s_delegate = null;
        s_activity = null;
        s_gamepads.clear();
    }

    public static boolean isHidControllerConnected() {
        return !connectedGamepads().isEmpty();
    }

    private static InputManager inputManager() {
        return (InputManager) s_activity.getSystemService(Context.INPUT_SERVICE);
    }

    private static boolean isGamepad(int sources) {
        return (sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
                || (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;
    }

    private static Set<Integer> connectedGamepads() {
        Set<Integer> gamepads = new HashSet<Integer>();
        for (int id : InputDevice.getDeviceIds()) {
            InputDevice device = InputDevice.getDevice(id);
            if (device != null && !device.isVirtual() && isGamepad(device.getSources())) {
                gamepads.add(id);
            }
        }
        return gamepads;
    }

    /**
     * Tells the delegate of each gamepad that came or went since the last look.
     */
    private static void updateGamepads() {
        Set<Integer> now = connectedGamepads();
        if (s_delegate != null) {
            for (Integer id : now) {
                if (!s_gamepads.contains(id)) {
                    s_delegate.controllerConnected(NWIC_Type.NWIC_TYPE_HID.ordinal());
                }
            }
            for (Integer id : s_gamepads) {
                if (!now.contains(id)) {
                    s_delegate.controllerDisconnected(NWIC_Type.NWIC_TYPE_HID.ordinal());
                }
            }
        }
        s_gamepads = now;
    }

    private static NWIC_Element elementForKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return NWIC_Element.NWIC_DPAD_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return NWIC_Element.NWIC_DPAD_DOWN;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return NWIC_Element.NWIC_DPAD_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return NWIC_Element.NWIC_DPAD_RIGHT;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return NWIC_Element.NWIC_DPAD_CENTER;
            case KeyEvent.KEYCODE_BUTTON_A:
                return NWIC_Element.NWIC_BUTTON_0;
            case KeyEvent.KEYCODE_BUTTON_B:
                return NWIC_Element.NWIC_BUTTON_1;
            case KeyEvent.KEYCODE_BUTTON_L1:
                return NWIC_Element.NWIC_BUTTON_4;
            case KeyEvent.KEYCODE_BUTTON_R1:
                return NWIC_Element.NWIC_BUTTON_5;
            case KeyEvent.KEYCODE_BUTTON_START:
                return NWIC_Element.NWIC_PAUSE;
            default:
                return null;
        }
    }
}
