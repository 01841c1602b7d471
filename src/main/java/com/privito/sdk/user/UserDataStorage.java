/*
 * Keeps one process-wide UserData, created when the class loads and returned as the same object on
 * every call.
 */
package com.privito.sdk.user;

public class UserDataStorage {
    private static final UserDataStorage INSTANCE = new UserDataStorage();

    private final UserData userData = new UserData();

    public static UserDataStorage getInstance() {
        return INSTANCE;
    }

    public UserData getUserData() {
        return userData;
    }
}
