package com.chat.laty.feature.home.dynamic.entity

/**
 * 动态的一条评论
 */
data class DynamicCommentsData(
    val address: String = "",
    val avatar: String = "",
    val content: String = "",
    val id: Int = 0,
    val nickname: String = ""
)
