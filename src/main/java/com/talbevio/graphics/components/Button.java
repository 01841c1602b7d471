package com.talbevio.graphics.components;

import com.badlogic.gdx.graphics.Texture;

/**
 * A widget with a normal and a pressed texture. A BUTTON is pressed while held; a TURNON_ONLY
 * button stays pressed until it is reset. The component holding it sets its state.
 */
public class Button extends Sprite {

    public enum ButtonMode { BUTTON, TURNON_ONLY }

    public enum ButtonState { NORMAL, PRESSED }

    private final Texture normal;
    private final Texture pressed;
    private ButtonState state = ButtonState.NORMAL;

    public Button(Texture normal, Texture pressed, ButtonMode mode) {
        // Starts out drawn with the normal texture.
        super(normal);
        this.normal = normal;
        this.pressed = pressed;
    }

    public ButtonState getState() {
        return state;
    }

    public void setState(ButtonState state) {
        this.state = state;
        // The state alone picks the texture that is drawn.
        texture = state == ButtonState.PRESSED ? pressed : normal;
    }
}
