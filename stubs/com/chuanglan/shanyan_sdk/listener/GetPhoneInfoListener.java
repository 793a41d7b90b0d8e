// Stand-in for the ShanYan one-key login SDK (com.chuanglan.shanyan_sdk), written from this app's calls: carrier number login using the device's own line number.
package com.chuanglan.shanyan_sdk.listener;

/** Result of {@code OneKeyLoginManager.getPhoneInfo}: 1022 when the device has a number. */
public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
