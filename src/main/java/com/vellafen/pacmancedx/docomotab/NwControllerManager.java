/*
 * Links the HID controller library to the game. onCreate registers one delegate for the activity's
 * view, and the lifecycle methods pass pause, resume and destroy on to the library. The delegate
 * remembers each button's last pressed state and sends only changes, turned into game key codes,
 * to the activity's view through safeKeyEvent. Connect and disconnect clear the remembered states
 * and tell native code the new status. Config.ENABLE_CONTROLLER switches all of this off except
 * the library's own lifecycle calls.
 */
package com.vellafen.pacmancedx.docomotab;

import android.util.Log;

import com.namco.input.ElementState;
import com.namco.input.NWIC_Element;
import com.namco.input.NWIC_Type;
import com.namco.input.NwInputControllerDelegate;
import com.namco.input.NwInputControllerLib;

import java.util.Hashtable;

public class NwControllerManager {

  private static NwInputControllerDelegate m_NwController = new NwInputControllerDelegate() {

    // Last known pressed state for each element. An element not seen yet counts as released.
    private Hashtable<NWIC_Element, Boolean> BUTTON_STATE = new Hashtable<NWIC_Element, Boolean>();

    public void togglePauseResume(final ElementState p_state) {
    }

    public void controllerConnected(final int controllerType) {
      Log.d("NwControllerManager", "controllerConnected: " + controllerType);
      if (!Config.ENABLE_CONTROLLER) { // do nothing
      } else {
        ResetState();
        PacmanCEJniLib.nativeControllerStatusChanged(true);
      }
    }

    public void controllerDisconnected(final int controllerType) {
      Log.d("NwControllerManager", "controllerDisconnected: " + controllerType);
      if (!Config.ENABLE_CONTROLLER) { // do nothing
      } else {
        ResetState();
        PacmanCEJniLib.nativeControllerStatusChanged(false);
      }
    }

    public void controllerLowPower(final int controllerType) {
      Log.d("NwControllerManager", "controllerLowPower: " + controllerType);
    }

    // Keeps every known element but marks it released, so after a reconnect the first press of any
    // button counts as a change again.
    private void ResetState() {
      final NWIC_Element[] keys = BUTTON_STATE.keySet().toArray(new NWIC_Element[0]);
      for (final NWIC_Element key : keys) {
        BUTTON_STATE.put(key, false);
      }
    }

    // Example: the first DPAD_UP press finds no entry, so oldState is false and newState is true,
    // and safeKeyEvent(1062, true) is sent. A repeated report with isPressed true changes nothing
    // and sends nothing.
    public void buttonChanged(final ElementState p_state) {
      if (!Config.ENABLE_CONTROLLER) { // do nothing
      } else {
        int theEvent = 0; // 0 means no game key event
        final boolean oldState;
        if (BUTTON_STATE.containsKey(p_state.element)) {
          oldState = BUTTON_STATE.get(p_state.element);
        } else {
          oldState = false;
        }
        final boolean newState = p_state.isPressed;
        if (oldState != newState) {
          BUTTON_STATE.put(p_state.element, newState);
          // the values are the game's own key codes, not Android KeyEvent codes
          switch (p_state.element) {
          case NWIC_DPAD_UP:
            theEvent = 1062;
            break;
          case NWIC_DPAD_DOWN:
            theEvent = 1064;
            break;
          case NWIC_DPAD_LEFT:
            theEvent = 1061;
            break;
          case NWIC_DPAD_RIGHT:
            theEvent = 1063;
            break;
          // DPAD_CENTER and BUTTON_0 share one code, as do BUTTON_4 and BUTTON_5.
          case NWIC_DPAD_CENTER:
            theEvent = 1037;
            break;
          case NWIC_BUTTON_0:
            theEvent = 1037;
            break;
          case NWIC_BUTTON_1:
            theEvent = 1032;
            break;
          case NWIC_PAUSE:
            theEvent = 1169;
            break;
          case NWIC_BUTTON_4:
            theEvent = 1070;
            break;
          case NWIC_BUTTON_5:
            theEvent = 1070;
            break;
          // Any other element leaves theEvent at 0: its state is recorded, but nothing is sent.
          default:
            break;
          }
          if (theEvent != 0) {
            PacmanCEActivity.s_activity.mView.safeKeyEvent(theEvent, p_state.isPressed);
          }
        }
      }
    }

    public void axisChanged(final ElementState p_state) {
      if (!Config.ENABLE_CONTROLLER) { // do nothing
      } else {
      }
    }
  }; // end of m_NwController

  /**
   * Must run after PacmanCEActivity.s_activity is set. The library is set up even when controllers
   * are disabled, but the delegate is registered only when they are enabled.
   */
  public static void onCreate() {
    NwInputControllerLib.onCreate(PacmanCEActivity.s_activity);
    if (Config.ENABLE_CONTROLLER) {
      NwInputControllerLib.addInputController(NWIC_Type.NWIC_TYPE_HID, PacmanCEActivity.GetView(), m_NwController);
    }
  }

  /**
   * onPause, onResume and onDestroy pass straight to the library, even when controllers are
   * disabled.
   */
  public static void onPause() {
    NwInputControllerLib.onPause();
  }

  public static void onResume() {
    NwInputControllerLib.onResume();
  }

  public static void onDestroy() {
    NwInputControllerLib.onDestroy();
  }

  /**
   * Returns false whenever controllers are disabled, whatever the library detects.
   */
  public static boolean isControllerConnected() {
    if (!Config.ENABLE_CONTROLLER) {
      return false;
    } else {
      return NwInputControllerLib.isHidControllerConnected();
    }
  }

  /**
   * Re-sends the connected state when a controller is already attached.
   */
  public static void forceSendControllerStateChanged() {
    if (Config.ENABLE_CONTROLLER) {
      if (isControllerConnected()) {
        // Only the status is sent again: the pressed states stay, so a button held now still
        // sends its release.
        PacmanCEJniLib.nativeControllerStatusChanged(true);
      }
    }
  }

}
