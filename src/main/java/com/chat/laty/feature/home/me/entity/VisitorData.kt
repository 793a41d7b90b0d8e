package com.chat.laty.feature.home.me.entity

/**
 * 访客列表的一条，createtime 为来访时间（秒）
 */
data class VisitorData(
    val avatar: String = "",
    val createtime: Long = 0,
    val guest_id: Int = 0,
    val nickname: String = ""
)
