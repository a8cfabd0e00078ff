// Stand-in for the QuickSDK channel SDK (sign-in, billing): no registry serves it.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

/** The channel's sign-in, and the role reports the game makes to it. */
public class User {
    private static final User instance = new User();
    private UserInfo signedIn;
    private GameRoleInfo gameRoleInfo;
    private boolean isCreate;

    public static User getInstance() {
        return instance;
    }

    /** The player signs this account in on the channel's login screen (null: none). */
    public void signIn(UserInfo userInfo) {
        signedIn = userInfo;
    }

    /** Answers the LoginNotifier with the signed-in account, or fails when none is. */
    public void login(Activity activity) {
        if (signedIn != null) {
            QuickSDK.getInstance().getLoginNotifier().onSuccess(signedIn);
        } else {
            QuickSDK.getInstance().getLoginNotifier().onFailed("no account signed in", "");
        }
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
        this.gameRoleInfo = roleInfo;
        this.isCreate = isCreate;
    }

    public GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }

    public boolean isCreate() {
        return isCreate;
    }
}
