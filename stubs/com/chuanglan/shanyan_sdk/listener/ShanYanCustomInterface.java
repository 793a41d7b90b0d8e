// Stand-in for the ShanYan one-key login SDK (com.chuanglan.shanyan_sdk), written from this app's calls: carrier number login using the device's own line number.
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

/** Click on a view added to the auth page with {@code addCustomView}. */
public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
