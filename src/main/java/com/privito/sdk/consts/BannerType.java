package com.privito.sdk.consts;

/**
 * The ad format, sent to the server with every request.
 */
public enum BannerType {
    /**
     * The constant's name is what gets sent, so renaming it changes the requests.
     */
    NATIVE
}
