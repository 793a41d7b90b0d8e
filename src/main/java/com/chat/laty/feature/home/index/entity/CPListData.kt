package com.chat.laty.feature.home.index.entity

/**
 * CP / 亲密榜的一对用户：ru_ 开头的是对方，company_value 为亲密值
 */
data class CPListData(
    val avatar: String = "",
    val company_value: String = "",
    val nickname: String = "",
    val relation_name: String = "",
    val ru_avatar: String = "",
    val ru_nickname: String = ""
)
