// Stand-in for the ShanYan one-key login SDK (com.chuanglan.shanyan_sdk), written from this app's calls: carrier number login using the device's own line number.
package com.chuanglan.shanyan_sdk.listener;

/** Whether the auth page opened: 1000 when it did; otherwise a JSON result with innerDesc. */
public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
