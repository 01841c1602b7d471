/*
 * Plays the app's raw sounds through MediaPlayer. createSound keeps one prepared player per type
 * in a shared map, which pauseMP, resumeMP and stopSound then act on; playSound makes a separate
 * player each time that releases itself when done and is never stored. create looks the sound up
 * by its resource name and returns null instead of failing.
 */
package com.talbevio.sounds;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.EnumMap;
import java.util.Map;

/**
 * One player per kept sound (the background music), and one-shot players for the others. A sound
 * that can't be played is left out, with a line in the log.
 */
public final class MediaPlayerManager {
    private static final String TAG = "MediaPlayerManager";
    /**
     * Kept players only, at most one per type.
     */
    private static final Map<SoundsType, MediaPlayer> players = new EnumMap<>(SoundsType.class);

    private MediaPlayerManager() {
    }

    public static void createSound(Context context, SoundsType type) {
        // Stops and releases any player already kept for the type, so calling twice leaves one
        // player, not two.
        stopSound(context, type);
        final MediaPlayer player = create(context, type);
        if (player != null) {
            // Prepared but not started; resumeMP starts it.
            player.setLooping(type.looping);
            players.put(type, player);
        }
    }

    public static void playSound(Context context, SoundsType type) {
        final MediaPlayer player = create(context, type);
        if (player != null) {
            // Released on completion, since nothing else holds a reference to it.
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }

    public static void pauseMP(Context context, SoundsType type) {
        final MediaPlayer player = players.get(type);
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public static void resumeMP(Context context, SoundsType type) {
        final MediaPlayer player = players.get(type);
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public static void stopSound(Context context, SoundsType type) {
        final MediaPlayer player = players.remove(type);
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    private static MediaPlayer create(Context context, SoundsType type) {
        // getIdentifier returns 0 when the package has no raw resource of that name.
        final int id = context.getResources().getIdentifier(type.resourceName, "raw", context.getPackageName());
        try {
            // MediaPlayer.create returns null when the player can't be made; both that and a
            // missing resource log a warning and return null.
            final MediaPlayer player = id == 0 ? null : MediaPlayer.create(context, id);
            if (player == null) {
                Log.w(TAG, "No sound for " + type);
            }
            return player;
        } catch (RuntimeException e) {
            Log.w(TAG, "No sound for " + type, e);
            return null;
        }
    }
}
