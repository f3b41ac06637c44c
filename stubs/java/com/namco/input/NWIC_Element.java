package com.namco.input;

/**
 * Stand-in for the game controller library, which no registry serves. The controller elements
 * that it reports.
 */
public enum NWIC_Element {
    NWIC_DPAD_UP,
    NWIC_DPAD_DOWN,
    NWIC_DPAD_LEFT,
    NWIC_DPAD_RIGHT,
    NWIC_DPAD_CENTER,
    NWIC_BUTTON_0,
    NWIC_BUTTON_1,
    NWIC_BUTTON_4,
    NWIC_BUTTON_5,
    NWIC_PAUSE
}
