package com.chat.laty.feature.home.me.entity

/**
 * 积分兑换钻石的一档：花 integral 积分换 diamonds 钻石
 */
data class ExchangeDiamondsData(
    val diamonds: String = "",
    val integral: String = "0"
)
