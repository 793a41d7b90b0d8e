package com.chat.laty.feature.home.index.entity

/**
 * 轮播图：图片地址与点击打开的网页（可无）
 */
data class IndexBannerData(
    val banner_image: String = "",
    val banner_url: String? = null
)
