package com.chat.laty.feature.home.dynamic.entity

/**
 * 动态列表的一条：点赞、关注状态在本地切换
 */
data class DynamicListData(
    val address: String = "",
    val avatar: String = "",
    val comments: Int = 0,
    val content: String = "",
    val id: Int = 0,
    val images_url: List<String> = emptyList(),
    var is_follow: Int = 0,
    var is_like: Int = 0,
    var likes: Int = 0,
    val nickname: String = "",
    val user_id: Int = 0
)
