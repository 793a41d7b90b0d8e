/*
 * Handles the verification submit response by showing the server message as a toast and then
 * closing the activity.
 */
package com.chat.laty.feature.home.me.attestation

import com.chat.laty.feature.home.me.entity.UserCenterEntity
import com.chat.laty.http.model.HttpData
import com.hjq.http.listener.HttpCallbackProxy

class IdentityCardVerifyCallback(private val activity: IdentityCardActivity)
    : HttpCallbackProxy<HttpData<UserCenterEntity>>(activity) {

    override fun onHttpSuccess(result: HttpData<UserCenterEntity>) {
        activity.toast(result.msg)
        activity.finish()
    }
}
