package com.chat.laty.feature.home.index.entity

/**
 * 轮播图列表（分页）
 */
data class IndexBannerEntity(
    val data: List<IndexBannerData> = emptyList()
)
