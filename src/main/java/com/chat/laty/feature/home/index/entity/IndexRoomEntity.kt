package com.chat.laty.feature.home.index.entity

/**
 * 语音房列表（分页）
 */
data class IndexRoomEntity(
    val data: List<IndexRoomItem> = emptyList()
)
