package com.chat.laty.feature.home.me.entity

/**
 * 粉丝 / 关注列表的一条；status 为 1 表示已关注对方，关注后在本地切换
 */
data class AttentionData(
    val avatar: String = "",
    val follow_id: Int = 0,
    val nickname: String = "",
    var status: Int = 0,
    val user_id: Int = 0
)
