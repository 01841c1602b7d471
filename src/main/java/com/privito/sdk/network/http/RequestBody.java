/*
 * The contract a request body fulfils: write its bytes to a stream, report how many there are, and
 * name their media type.
 */
package com.privito.sdk.network.http;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The body a request sends.
 */
public interface RequestBody {

    void writeTo(@NonNull OutputStream out) throws IOException;

    long getContentLength();

    @NonNull
    String getContentType();
}
