/*
 * Holds a wallpaper's layers and draws them each frame with libGDX. startLoading queues every
 * layer image in an AssetManager; draw calls updateLoading each frame, which polls it and, once
 * all are done, hands textures to the images, builds and lays out the characters and tells the
 * listener. Until then draw shows nothing, so loading advances only while frames are drawn. Layers
 * draw in list order, each shifted by its parallax share of the offset.
 */
package com.talbevio.wallpaper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;
import java.util.List;

/**
 * Layers of images and characters, one screen high and a screen plus the maximum shift wide,
 * drawn shifted by an offset. Its images load in the background; the listener hears when all have.
 */
public class Wallpaper {

    public interface OnLoadListener {
        void onWallpaperLoad();
    }

    private final String id;
    private final List<WallpaperLayer> layers = new ArrayList<>();
    /**
     * Null until startLoading and after dispose; while set, loading has been started.
     */
    private AssetManager assets;
    private OnLoadListener listener;
    private boolean loaded;
    /**
     * Extra width in pixels beyond the screen; the wallpaper is screen width plus this wide.
     */
    private float maxShiftX;

    Wallpaper(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public List<WallpaperLayer> getLayers() {
        return layers;
    }

    public float getMaxShiftX() {
        return maxShiftX;
    }

    public void setMaxShiftX(float maxShiftX) {
        this.maxShiftX = maxShiftX;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setListener(OnLoadListener listener) {
        this.listener = listener;
    }

    public void startLoading() {
        // Calls after the first do nothing until dispose clears the manager.
        if (assets != null) {
            return;
        }
        assets = new AssetManager();
        for (WallpaperLayer layer : layers) {
            for (WallpaperImage image : layer.getImages()) {
                assets.load(image.src, Texture.class);
            }
        }
    }

    /** Goes on loading; true once everything is loaded. Runs on the GL thread. */
    public boolean updateLoading() {
        // AssetManager.update loads a step and returns true once the queue is done; the !loaded
        // check makes the handover and the listener call happen once.
        if (!loaded && assets != null && assets.update()) {
            for (WallpaperLayer layer : layers) {
                for (WallpaperImage image : layer.getImages()) {
                    image.texture = assets.get(image.src, Texture.class);
                }
                for (WallpaperCharacter character : layer.characters) {
                    // Characters are built here, on the GL thread, sized from the screen height.
                    character.load(Gdx.graphics.getHeight());
                }
            }
            loaded = true;
            // Characters need a layout before their first draw; positions come from the screen
            // size at this moment.
            updateWallpaperOrientation();
            if (listener != null) {
                listener.onWallpaperLoad();
            }
        }
        return loaded;
    }

    public WallpaperCharacter getCharacter(String characterId) {
        for (WallpaperLayer layer : layers) {
            for (WallpaperCharacter character : layer.characters) {
                // Returns the first match across all layers; null when no character has the id.
                if (character.getId().equals(characterId)) {
                    return character;
                }
            }
        }
        return null;
    }

    /** Lays the characters out again for the screen's size. */
    public void updateWallpaperOrientation() {
        if (!loaded) {
            return;
        }
        for (WallpaperLayer layer : layers) {
            for (WallpaperCharacter character : layer.characters) {
                // Attached characters take positions from this width, so x of 0.5 on a 1080 screen
                // with 400 of shift lands at 740.
                character.layout(Gdx.graphics.getWidth() + maxShiftX, Gdx.graphics.getHeight());
            }
        }
    }

    /**
     * Draws the wallpaper shifted by offsetX (0 to 1 of the maximum shift), each layer by its
     * parallax share; nothing until it is loaded.
     */
    public void draw(SpriteBatch batch, PolygonSpriteBatch polygonBatch, float offsetX, float offsetY) {
        if (!updateLoading()) {
            return;
        }
        final float wallpaperWidth = Gdx.graphics.getWidth() + maxShiftX;
        final float screenHeight = Gdx.graphics.getHeight();
        final float delta = Gdx.graphics.getDeltaTime();
        batch.begin();
        for (WallpaperLayer layer : layers) {
            // With offsetX 0.5, maxShiftX 400 and parallax 0.5, left is -100; a parallax of 0
            // keeps a layer still.
            final float left = -offsetX * maxShiftX * layer.parallax;
            for (WallpaperImage image : layer.getImages()) {
                image.draw(batch, left, wallpaperWidth, screenHeight);
            }
            for (WallpaperCharacter character : layer.characters) {
                // Each character advances by the frame's time and is placed relative to its
                // layer's left edge before it renders.
                character.update(delta, left, wallpaperWidth);
                character.getCharacter().render(batch);
            }
        }
        batch.end();
    }

    public void dispose() {
        if (assets != null) {
            assets.dispose();
            assets = null;
        }
        // Clearing loaded lets a later startLoading and updateLoading load everything again.
        loaded = false;
    }
}
