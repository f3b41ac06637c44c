package com.namco.input;

/**
 * Stand-in for the game controller library, which no registry serves. What the library tells the
 * game.
 */
public interface NwInputControllerDelegate {
    void togglePauseResume(ElementState p_state);

    void controllerConnected(int controllerType);

    void controllerDisconnected(int controllerType);

    void controllerLowPower(int controllerType);

    void buttonChanged(ElementState p_state);

    void axisChanged(ElementState p_state);
}
