package com.namco.input;

/**
 * Stand-in for the game controller library, which no registry serves. One element's state in a
 * controller report.
 */
public class ElementState {
    public final NWIC_Element element;
    public final boolean isPressed;

    public ElementState(NWIC_Element element, boolean isPressed) {
        this.element = element;
        this.isPressed = isPressed;
    }
}
