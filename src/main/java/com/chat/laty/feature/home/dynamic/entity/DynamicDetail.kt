package com.chat.laty.feature.home.dynamic.entity

/**
 * 动态详情
 */
data class DynamicDetail(
    val info: DynamicInfo
)
