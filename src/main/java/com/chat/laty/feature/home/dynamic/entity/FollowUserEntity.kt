package com.chat.laty.feature.home.dynamic.entity

/**
 * 今日缘分推荐的用户
 */
data class FollowUserEntity(
    val nickname: String,
    val avatar: String,
    val gender: Int,
    val easemob_username: String
)
