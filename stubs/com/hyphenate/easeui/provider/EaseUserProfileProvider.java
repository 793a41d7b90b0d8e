// Stand-in for the Easemob UI kit (com.hyphenate.easeui), written from this app's calls: messages stay on this device.
package com.hyphenate.easeui.provider;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * The app's source of user names, avatars and remarks for IM user names.
 */
public interface EaseUserProfileProvider {

    /** The user's profile, or null if not known (yet). */
    EaseUser getUser(String username);

    /** The remark the current user gave this user, or null. */
    String getContactRemark(String username);
}
