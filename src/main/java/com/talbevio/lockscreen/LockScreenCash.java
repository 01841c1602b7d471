package com.talbevio.lockscreen;

import com.badlogic.gdx.Gdx;
import com.talbevio.graphics.components.MTexture;

import java.util.HashMap;
import java.util.Map;

/**
 * The lock screen's textures, loaded once per asset path while its GL context lives.
 */
public final class LockScreenCash {
    private static final Map<String, MTexture> textures = new HashMap<>();

    private LockScreenCash() {
    }

    public static MTexture getTexture(String assetPath) {
        // The same path always gives the same object, shared by every widget using it; only
        // clear() should dispose it.
        MTexture texture = textures.get(assetPath);
        if (texture == null) {
            texture = new MTexture(Gdx.files.internal(assetPath));
            textures.put(assetPath, texture);
        }
        return texture;
    }

    /** Drops every texture: the GL context they belong to is going. */
    public static void clear() {
        for (MTexture texture : textures.values()) {
            // After this, textures handed out before are disposed and must not be drawn.
            texture.dispose();
        }
        textures.clear();
    }
}
