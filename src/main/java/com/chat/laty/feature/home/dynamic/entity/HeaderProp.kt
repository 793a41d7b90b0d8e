package com.chat.laty.feature.home.dynamic.entity

/**
 * 用户装扮的头像框
 */
data class HeaderProp(
    val prop_image: String
)
