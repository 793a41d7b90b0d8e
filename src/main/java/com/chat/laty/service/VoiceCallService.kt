package com.chat.laty.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

/**
 * 通话后台服务：登录后常驻，使来电信令在后台也能收到；退出登录时停止
 */
class VoiceCallService : Service() {

    companion object {
        fun start(context: Context) {
            context.startService(Intent(context, VoiceCallService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, VoiceCallService::class.java))
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY
    }
}
