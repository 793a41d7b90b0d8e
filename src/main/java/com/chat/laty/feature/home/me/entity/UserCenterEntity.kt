package com.chat.laty.feature.home.me.entity

/**
 * 个人中心：资料与关注、粉丝、访客、礼物数
 */
data class UserCenterEntity(
    val avatar: String = "",
    val fans_num: Int = 0,
    val follow_num: Int = 0,
    val gender: Int = 0,
    val giftnum: Int = 0,
    val guild_id: Int = 0,
    val is_guild_leader: Int = 0,
    val mobile: String = "",
    val nickname: String = "",
    val unique_id: Int = 0,
    val visit_num: Int = 0
)
