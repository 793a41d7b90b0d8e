// Stand-in for the Easemob UI kit (com.hyphenate.easeui), written from this app's calls: messages stay on this device.
package com.hyphenate.easeui.utils;

import com.hyphenate.easeui.EaseIM;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.provider.EaseUserProfileProvider;

/**
 * Names of users as the kit shows them, from the app's user-profile provider.
 */
public final class EaseUserUtils {

    private EaseUserUtils() {
    }

    /** The provider's profile of this user, or null. */
    public static EaseUser getUserInfo(String username) {
        EaseUserProfileProvider provider = EaseIM.getInstance().getUserProvider();
        if (provider == null || isEmpty(username)) {
            return null;
        }
        return provider.getUser(username);
    }

    /**
     * The name to show for a user: the remark given to them, else the nickname passed in, else
     * the provider's nickname, else the user name itself.
     */
    public static String getDisplayName(String nickname, String username) {
        EaseUserProfileProvider provider = EaseIM.getInstance().getUserProvider();
        if (provider != null && !isEmpty(username)) {
            String remark = provider.getContactRemark(username);
            if (!isEmpty(remark)) {
                return remark;
            }
        }
        if (!isEmpty(nickname)) {
            return nickname;
        }
        EaseUser user = getUserInfo(username);
        if (user != null && !isEmpty(user.getNickname())) {
            return user.getNickname();
        }
        return username == null ? "" : username;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
