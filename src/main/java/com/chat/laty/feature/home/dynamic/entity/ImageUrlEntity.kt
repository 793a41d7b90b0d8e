package com.chat.laty.feature.home.dynamic.entity

/**
 * 上传文件的返回
 */
data class ImageUrlEntity(
    val url: String,
    val fullurl: String
)
