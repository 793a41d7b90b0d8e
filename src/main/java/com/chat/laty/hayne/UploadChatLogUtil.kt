/*
 * Keeps one process-wide start timestamp, set by start from the system clock in milliseconds.
 */
package com.chat.laty.hayne

import androidx.lifecycle.LifecycleOwner

/**
 * 上传聊天日志
 */
object UploadChatLogUtil {

    private const val TAG = "UploadChatLogUtil"
    private var startTime = 0L

    /**
     * 开始计时
     */
    fun start() {
        startTime = System.currentTimeMillis()
    }

    fun upload(lifecycleOwner: LifecycleOwner, type: Int) {
    }


}
