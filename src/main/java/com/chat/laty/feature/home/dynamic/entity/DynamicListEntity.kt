package com.chat.laty.feature.home.dynamic.entity

/**
 * 动态列表（分页）
 */
data class DynamicListEntity(
    val data: List<DynamicListData> = emptyList()
)
