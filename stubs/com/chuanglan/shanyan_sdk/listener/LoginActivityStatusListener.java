// Stand-in for the ShanYan one-key login SDK (com.chuanglan.shanyan_sdk), written from this app's calls: carrier number login using the device's own line number.
package com.chuanglan.shanyan_sdk.listener;

import android.app.Activity;

/** Life of the auth page. */
public interface LoginActivityStatusListener {
    void onActivityCreated(Activity activity);

    void onActivityDestroyed(Activity activity);
}
