package com.chat.laty.feature.home.dynamic.entity

/**
 * 用户装扮的聊天气泡
 */
data class BubbleProp(
    val id: Int
)
