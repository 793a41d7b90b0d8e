package com.chat.laty.feature.home.me.entity

/**
 * 粉丝列表（分页）
 */
data class AttentionEntity(
    val data: List<AttentionData> = emptyList()
)
