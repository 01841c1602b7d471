package com.talbevio.graphics.components;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;

/**
 * A texture that knows the file it was loaded from.
 */
public class MTexture extends Texture {
    private final String path;

    public MTexture(FileHandle file) {
        super(file);
        this.path = file.path();
    }

    public String getPath() {
        return path;
    }
}
