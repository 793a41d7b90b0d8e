/*
 * Handles the upload response for one picked photo: it hides the progress dialog and stores the
 * returned URL in the activity field that matches the type given when the callback was built.
 */
package com.chat.laty.feature.home.me.attestation

import com.chat.laty.feature.home.dynamic.entity.ImageUrlEntity
import com.chat.laty.http.model.HttpData
import com.hjq.http.listener.HttpCallbackProxy

class IdentityCardUploadCallback(private val activity: IdentityCardActivity, private val type: Int) : HttpCallbackProxy<HttpData<ImageUrlEntity>>(activity) {
    override fun onHttpSuccess(result: HttpData<ImageUrlEntity>) {
        activity.hideDialog()
        // A type outside 1 to 3 stores nothing.
        when (type) {
            1 -> {
                activity.aimage = result.data.url
            }
            2 -> {
                activity.bimage = result.data.url
            }

            3 -> {
                activity.holdimage = result.data.url
            }
        }

    }
}
