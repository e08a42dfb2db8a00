/*
 * A read-only profile holder: it has no setters or constructor, so field values come only from
 * field-level population, and gender defaults to 0 if never set.
 */
package com.ellaza.navigation.zero.bean;

/**
 * The user profile returned by the user center after login.
 */
public class UserInfoBean {
    private String nickname;
    private String userId;
    private String phone;
    private int gender;
    private String avatarId;

    public String getNickname() {
        return nickname;
    }

    public String getUserId() {
        return userId;
    }

    public String getPhone() {
        return phone;
    }

    public int getGender() {
        return gender;
    }

    public String getAvatarId() {
        return avatarId;
    }
}
