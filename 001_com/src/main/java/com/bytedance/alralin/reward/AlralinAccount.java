package com.bytedance.alralin.reward;

/**
 * The host's account as the reward SDK sees it. A user counts as logged in only with isLogin set
 * and a positive userId (see AccountHelper).
 */
public class AlralinAccount {
    private boolean login;
    private long userId;
    private String avatarUrl = "";
    private String nickName = "";
    private boolean newUser;

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    @Override
    public String toString() {
        return "AlralinAccount{login=" + login + ", userId=" + userId + ", nickName=" + nickName + "}";
    }
}
