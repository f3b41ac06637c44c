package com.namco.input;

/**
 * Stand-in for the game controller library, which no registry serves. The kinds of controller it
 * watches.
 */
public enum NWIC_Type {
    NWIC_TYPE_HID
}
