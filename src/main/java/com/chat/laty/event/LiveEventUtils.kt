/*
 * Subscribes a lifecycle owner to two named LiveEventBus channels, so each observer stops with its
 * owner.
 */
package com.chat.laty.event

import androidx.lifecycle.LifecycleOwner
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 页面间的数据变化事件
 */
object LiveEventUtils {

    /** 动态发布、删除、评论后刷新动态列表 */
    fun updateDynamic(owner: LifecycleOwner, action: () -> Unit) {
        // The posted text is ignored; any post triggers the refresh.
        LiveEventBus.get("update_dynamic", String::class.java).observe(owner) { action() }
    }

    /** 房间列表变化（"close" 为房间关闭） */
    fun updateIndexRoomList(owner: LifecycleOwner, action: (String) -> Unit) {
        LiveEventBus.get("update_index_room_list", String::class.java).observe(owner) { action(it) }
    }
}
