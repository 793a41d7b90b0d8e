/*
 * The companion helpers start and stop the service by explicit intent, and it cannot be bound.
 * Every start command logs the signalling client in again with the saved token and user id.
 * START_STICKY asks the system to recreate the service after it is killed, which runs that login
 * again. onDestroy logs out before the service ends, and both steps do nothing when the helper
 * returns no client.
 */
package com.chat.laty.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.chat.laty.easeutil.HxInitHelper
import com.chat.laty.sp.SpConfigUtils

/**
 * 通话后台服务：登录后常驻，用保存的账号登录声网信令，首页关闭后来电邀请也能收到；退出登录时停止并登出信令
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
        // 已登录时声网拒绝重复登录，不影响当前连接
        HxInitHelper.getInstance().getmRtmClient()?.login(SpConfigUtils.getRtmToken(), SpConfigUtils.getUserId(), null)
        return START_STICKY
    }

    override fun onDestroy() {
        HxInitHelper.getInstance().getmRtmClient()?.logout(null)
        super.onDestroy()
    }
}
