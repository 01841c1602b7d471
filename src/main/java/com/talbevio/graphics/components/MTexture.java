package com.talbevio.graphics.components;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;

/**
 * A texture loaded from a file of the lock screen's cache.
 */
public class MTexture extends Texture {

    public MTexture(FileHandle file) {
        // The file handle is passed on as is; nothing is added to Texture.
        super(file);
    }
}
