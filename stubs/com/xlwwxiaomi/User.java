package com.xlwwxiaomi;

import android.app.Activity;

import com.xlwwxiaomi.entity.GameRoleInfo;
import com.xlwwxiaomi.entity.UserInfo;

/**
 * Stand-in for the channel SDK's account service (the SDK itself cannot be had here): it has no
 * sign-in screen, and signs in the account set in {@link #account} with a fresh token.
 */
public class User {
    /** The channel token the stand-in hands out with each user. */
    public static final String CHANNEL_TOKEN = "xlww";
    private static final User instance = new User();
    /** The account the player picks at the next login; null means the player cancels it. */
    public String account = "10001";
    private String signedIn;
    private int tokensIssued;
    /** The role the game last reported, and whether it was reported as newly created. */
    public GameRoleInfo roleInfo;
    public boolean roleCreated;

    public static User getInstance() {
        return instance;
    }

    public void login(final Activity activity) {
        if (account == null) {
            Platform.getInstance().loginNotifier.onCancel();
            return;
        }
        signedIn = account;
        Platform.getInstance().loginNotifier.onSuccess(signedInUser());
    }

    public void logout(final Activity activity) {
        signedIn = null;
        Platform.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(final Activity activity, final GameRoleInfo info, final boolean create) {
        roleInfo = info;
        roleCreated = create;
    }

    /** The player switches to another account in the channel's own screens. */
    public void switchAccount(final String newAccount) {
        account = newAccount;
        signedIn = newAccount;
        Platform.getInstance().switchAccountNotifier.onSuccess(signedInUser());
    }

    private UserInfo signedInUser() {
        tokensIssued++;
        return new UserInfo(signedIn, "token-" + signedIn + "-" + tokensIssued, CHANNEL_TOKEN);
    }
}
