package com.chat.laty.feature.home.me.entity

/**
 * 访客列表（分页）
 */
data class VisitorEntity(
    val data: List<VisitorData> = emptyList()
)
