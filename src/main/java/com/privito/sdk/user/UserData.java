package com.privito.sdk.user;

import java.util.List;

/**
 * The user's targeting profile; empty until the app tells it.
 */
public class UserData {
    /**
     * Getters return null for anything not yet set.
     */
    private String birthday;
    private String gender;
    private List<String> interests;

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    public List<String> getInterests() {
        return interests;
    }
}
