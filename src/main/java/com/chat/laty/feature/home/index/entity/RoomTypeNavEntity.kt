package com.chat.laty.feature.home.index.entity

/**
 * 语音房分类标签：id 作为 type_nav 查房间，-1 为“推荐”
 */
data class RoomTypeNavEntity(
    val id: Int = 0,
    val is_hot: Int = 0,
    val is_show: Int = 0,
    val name: String = "",
    val sort: Int = 0,
    val status: Int = 0
)
