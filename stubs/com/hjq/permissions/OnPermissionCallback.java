// Stand-in for the XXPermissions library (com.hjq.permissions), written from this app's calls.
package com.hjq.permissions;

import java.util.List;

/**
 * Result of {@link XXPermissions#request(OnPermissionCallback)}.
 */
public interface OnPermissionCallback {

    /**
     * @param permissions the granted permissions
     * @param all         whether every requested permission was granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param permissions the denied permissions
     * @param never       whether the system will not ask again (the user must use the settings page)
     */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
