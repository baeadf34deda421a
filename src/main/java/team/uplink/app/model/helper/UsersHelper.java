package team.uplink.app.model.helper;

import java.util.Collections;

import team.uplink.app.model.manager.MyUserManager;

public class UsersHelper {

    /** The user's blocked user ids are kept beside the user, as a string set. */
    public static boolean isUserBlocked(String userId) {
        return MyUserManager.getInstance().getPreferences()
                .getStringSet(MyUserManager.KEY_BLOCKED_USERS, Collections.emptySet()).contains(userId);
    }
}
