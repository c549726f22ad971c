package com.xlwwxiaomi.entity;

/** Stand-in for the channel SDK's signed-in user (the SDK itself cannot be had here). */
public class UserInfo {
    private final String uid;
    private final String token;
    private final String channelToken;

    public UserInfo(final String uid, final String token, final String channelToken) {
        this.uid = uid;
        this.token = token;
        this.channelToken = channelToken;
    }

    public String getUID() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getChannelToken() {
        return channelToken;
    }
}
