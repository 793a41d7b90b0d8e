// Stand-in for the ShanYan one-key login SDK (com.chuanglan.shanyan_sdk), written from this app's calls: carrier number login using the device's own line number.
package com.chuanglan.shanyan_sdk.listener;

/** Result of {@code OneKeyLoginManager.init}: 1022 on success. */
public interface InitListener {
    void getInitStatus(int code, String result);
}
