package com.chat.laty.feature.login.entity

/**
 * 图形验证码：key 与图片地址
 */
data class CaptchaEntity(
    val key: String,
    val image: String
)
