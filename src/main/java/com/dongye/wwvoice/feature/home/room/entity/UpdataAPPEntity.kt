package com.dongye.wwvoice.feature.home.room.entity

/**
 * 新版本信息：version 为版本号（数字），enforce 大于 0 时强制更新
 */
data class UpdataAPPEntity(
    val version: String,
    val enforce: Int,
    val content: String,
    val url: String
)
