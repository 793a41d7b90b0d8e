// Stand-in for the Easemob UI kit (com.hyphenate.easeui), written from this app's calls: messages stay on this device.
package com.hyphenate.easeui.constants;

/**
 * Values the app sets for the chat screens.
 */
public final class IMConstants {

    /** How many messages may be sent for free in a chat; the app sets it from the server. */
    public static int IM_MESS_LIMIT_NUM = 10;

    private IMConstants() {
    }
}
