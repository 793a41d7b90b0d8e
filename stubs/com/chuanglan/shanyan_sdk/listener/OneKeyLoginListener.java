// Stand-in for the ShanYan one-key login SDK (com.chuanglan.shanyan_sdk), written from this app's calls: carrier number login using the device's own line number.
package com.chuanglan.shanyan_sdk.listener;

/** Result of the auth page: 1000 with {"token":...}, 1011 when the user backs out. */
public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
