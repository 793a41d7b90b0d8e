// Stand-in for the Easemob IM SDK (com.hyphenate), written from this app's calls: messages stay on this device.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The current user's contacts (with remarks) and black list, kept on this device. Messages
 * from a user in the black list are not delivered (see {@link EMChatManager#receiveMessages}).
 * Every call needs a logged-in user; callbacks run on the calling thread.
 */
public class EMContactManager {

    private final Map<String, Set<String>> blackLists = new HashMap<>();
    private final Map<String, Map<String, EMContact>> contacts = new HashMap<>();

    EMContactManager() {
    }

    /**
     * Puts a user in the black list.
     *
     * @param both kept for the caller's signature; the block is one-way here
     */
    public void asyncAddUserToBlackList(String username, boolean both, EMCallBack callback) {
        int error = check(username);
        if (error == 0) {
            synchronized (this) {
                blackList().add(username);
            }
        }
        report(callback, error);
    }

    /** Takes a user off the black list; an error if they were not on it. */
    public void asyncRemoveUserFromBlackList(String username, EMCallBack callback) {
        int error = check(username);
        if (error == 0) {
            synchronized (this) {
                if (!blackList().remove(username)) {
                    error = EMError.USER_NOT_FOUND;
                }
            }
        }
        report(callback, error);
    }

    /** The current user's black list, in the order users were added (a copy). */
    public synchronized List<String> getBlackListUsernames() {
        return new ArrayList<>(blackList());
    }

    /** Hands the current user's contacts to the callback. */
    public void asyncFetchAllContactsFromServer(EMValueCallBack<List<EMContact>> callback) {
        if (EMClient.getInstance().getCurrentUser() == null) {
            if (callback != null) {
                callback.onError(EMError.USER_NOT_LOGIN, "User is not logged in");
            }
            return;
        }
        List<EMContact> list;
        synchronized (this) {
            list = new ArrayList<>(contactMap().values());
        }
        if (callback != null) {
            callback.onSuccess(list);
        }
    }

    /** Stores a remark for a user, adding them to the contacts if needed. */
    public void asyncSetContactRemark(String username, String remark, EMCallBack callback) {
        int error = check(username);
        if (error == 0) {
            synchronized (this) {
                Map<String, EMContact> map = contactMap();
                EMContact contact = map.get(username);
                if (contact == null) {
                    contact = new EMContact(username);
                    map.put(username, contact);
                }
                contact.setRemark(remark);
            }
        }
        report(callback, error);
    }

    private int check(String username) {
        if (EMClient.getInstance().getCurrentUser() == null) {
            return EMError.USER_NOT_LOGIN;
        }
        if (username == null || username.isEmpty()) {
            return EMError.INVALID_USER_NAME;
        }
        return 0;
    }

    private static void report(EMCallBack callback, int error) {
        if (callback == null) {
            return;
        }
        if (error == 0) {
            callback.onSuccess();
        } else if (error == EMError.USER_NOT_LOGIN) {
            callback.onError(error, "User is not logged in");
        } else if (error == EMError.USER_NOT_FOUND) {
            callback.onError(error, "User is not in the black list");
        } else {
            callback.onError(error, "Invalid user name");
        }
    }

    private Set<String> blackList() {
        String owner = EMClient.getInstance().owner();
        Set<String> set = blackLists.get(owner);
        if (set == null) {
            set = new LinkedHashSet<>();
            blackLists.put(owner, set);
        }
        return set;
    }

    private Map<String, EMContact> contactMap() {
        String owner = EMClient.getInstance().owner();
        Map<String, EMContact> map = contacts.get(owner);
        if (map == null) {
            map = new LinkedHashMap<>();
            contacts.put(owner, map);
        }
        return map;
    }
}
