package com.chat.laty.feature.home.dynamic.entity

/**
 * 动态的发布者
 */
data class DynamicUser(
    val avatar: String = "",
    val nickname: String = ""
)
