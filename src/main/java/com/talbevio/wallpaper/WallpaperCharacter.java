package com.talbevio.wallpaper;

import com.talbevio.graphics.components.Character;

/**
 * A Spine character standing on a layer. Attached, it stands where the XML puts it (fractions of
 * the wallpaper's width and the screen's height); detached, where the code puts it, in pixels of
 * the wallpaper, kept on the wallpaper unless it may stand off it.
 */
public class WallpaperCharacter {
    private final String id;
    final String src;
    private final float x;
    private final float y;
    private final float height;
    private Character character;
    private boolean attach = true;
    private boolean allowOutOfScreenOffset;
    private float posX;
    private float posY;

    WallpaperCharacter(String id, String src, float x, float y, float height) {
        this.id = id;
        this.src = src;
        this.x = x;
        this.y = y;
        this.height = height;
    }

    String getId() {
        return id;
    }

    public Character getCharacter() {
        return character;
    }

    void load(float screenHeight) {
        // height is a fraction of the screen's height. 0.3 on a 1920 screen gives 576 px.
        character = new Character(src, height * screenHeight);
    }

    public void setAttach(boolean attach) {
        this.attach = attach;
    }

    public void setAllowOutOfScreenOffset(boolean allow) {
        this.allowOutOfScreenOffset = allow;
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    void layout(float wallpaperWidth, float screenHeight) {
        // Attached, the position is recomputed on every layout. With x 0.5 and a 1380 wide
        // wallpaper, posX is 690. Detached, it keeps what the setters gave.
        if (attach) {
            posX = x * wallpaperWidth;
            posY = y * screenHeight;
        }
        // The scale follows the screen even when detached.
        character.setScaleToHeight(height * screenHeight);
    }

    void update(float delta, float left, float wallpaperWidth) {
        // The position is clamped to 0 to wallpaperWidth unless off-wallpaper standing is allowed.
        // It is then moved with its layer's left.
        final float standX = allowOutOfScreenOffset ? posX : Math.max(0, Math.min(wallpaperWidth, posX));
        character.setX(left + standX);
        character.setY(posY);
        character.update(delta);
    }
}
