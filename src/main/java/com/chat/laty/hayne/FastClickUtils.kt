/*
 * Reports whether a click comes within one second of the last accepted click, using one timestamp
 * shared by all callers.
 */
package com.chat.laty.hayne

/**
 * 防止重复点击
 */
object FastClickUtils {

    private const val MIN_INTERVAL = 1000L

    private var lastClickTime = 0L

    /** 距上次点击不足一秒时返回 true */
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        val fast = now - lastClickTime < MIN_INTERVAL
        // Only accepted clicks move the timestamp. After an accepted click at 0 ms, a click at 600
        // ms is fast, and one at 1100 ms is accepted.
        if (!fast) {
            lastClickTime = now
        }
        return fast
    }
}
