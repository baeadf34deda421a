/*
 * Reads each value from the private SharedPreferences "user" on every call, so a value the sign-in
 * writes shows at once; the singleton keeps no copy. getPreferences depends on MyApplication's
 * onCreate having run.
 */
package team.uplink.app.model.manager;

import android.content.Context;
import android.content.SharedPreferences;

import team.uplink.app.MyApplication;

/**
 * The signed-in user, as the sign-in leaves it in the SharedPreferences "user": a user is logged
 * in while a user id is stored.
 */
public class MyUserManager {

    public static final String PREFERENCES = "user";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_CLIENT_ID = "clientId";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_BLOCKED_USERS = "blockedUsers";

    private static final MyUserManager INSTANCE = new MyUserManager();

    public static MyUserManager getInstance() {
        return INSTANCE;
    }

    public SharedPreferences getPreferences() {
        return MyApplication.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn() {
        return getUserId() != null;
    }

    public String getUserId() {
        return getPreferences().getString(KEY_USER_ID, null);
    }

    public String getClientId() {
        return getPreferences().getString(KEY_CLIENT_ID, null);
    }

    public String getUsername() {
        return getPreferences().getString(KEY_USERNAME, null);
    }

    public boolean isMyUserId(String userId) {
        // False for a null id even when no user is stored, because the null check stops before
        // equals.
        return userId != null && userId.equals(getUserId());
    }
}
