/*
 * Decodes a stream into a Bitmap through BitmapFactory; the private constructor keeps the class
 * from being instantiated.
 */
package com.privito.sdk.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.InputStream;

final class BitmapDecoder {

    private BitmapDecoder() {
    }

    /**
     * Null when the data is no image.
     */
    @Nullable
    static Bitmap decode(@NonNull InputStream stream) {
        return BitmapFactory.decodeStream(stream);
    }
}
