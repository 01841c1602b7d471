/*
 * Stand-in for libGDX's Android backend: an internal file, read from the app's assets.
 */
package com.badlogic.gdx.backends.android;

import android.content.res.AssetManager;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;
import java.io.InputStream;

final class AssetFileHandle extends FileHandle {
    private final AssetManager assets;

    AssetFileHandle(AssetManager assets, String path) {
        super(path.replace('\\', '/'), Files.FileType.Internal);
        this.assets = assets;
    }

    @Override
    public FileHandle child(String name) {
        return new AssetFileHandle(assets, path().isEmpty() ? name : path() + "/" + name);
    }

    @Override
    public FileHandle sibling(String name) {
        return parent().child(name);
    }

    @Override
    public FileHandle parent() {
        final String parent = file.getParent();
        return new AssetFileHandle(assets, parent == null ? "" : parent);
    }

    @Override
    public InputStream read() {
        try {
            return assets.open(path());
        } catch (IOException e) {
            throw new GdxRuntimeException("Error reading file: " + file, e);
        }
    }

    /**
     * Only open is tried here, so a folder of assets reports false; libGDX's Android handle also
     * lists the path and counts a non-empty folder as existing.
     */
    @Override
    public boolean exists() {
        try (InputStream in = assets.open(path())) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
