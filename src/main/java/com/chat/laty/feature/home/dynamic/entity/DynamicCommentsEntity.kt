package com.chat.laty.feature.home.dynamic.entity

/**
 * 动态评论（分页），total 为评论总数
 */
data class DynamicCommentsEntity(
    val data: List<DynamicCommentsData> = emptyList(),
    val total: Int = 0
)
