package com.chat.laty.feature.home.me.entity

import com.google.gson.annotations.SerializedName

/**
 * 微信 APP 支付参数（下单返回的 data）
 */
data class DataEntity(
    val appid: String,
    val partnerid: String,
    val prepayid: String,
    @SerializedName("package")
    val packageValue: String,
    val noncestr: String,
    val timestamp: String,
    val sign: String
)
