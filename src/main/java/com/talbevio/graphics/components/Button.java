package com.talbevio.graphics.components;

import com.badlogic.gdx.graphics.Texture;

/**
 * A widget with a normal and a pressed texture. A BUTTON is pressed while held; a TURNON_ONLY
 * button stays pressed until it is reset.
 */
public class Button extends Sprite {

    public enum ButtonMode { BUTTON, TURNON_ONLY }

    public enum ButtonState { NORMAL, PRESSED }

    private final Texture normal;
    private final Texture pressed;
    private final ButtonMode mode;
    private ButtonState state = ButtonState.NORMAL;

    public Button(Texture normal, Texture pressed, ButtonMode mode) {
        super(normal);
        this.normal = normal;
        this.pressed = pressed;
        this.mode = mode;
    }

    public ButtonState getState() {
        return state;
    }

    public ButtonMode getMode() {
        return mode;
    }

    public void setState(ButtonState state) {
        this.state = state;
        texture = state == ButtonState.PRESSED ? pressed : normal;
    }
}
