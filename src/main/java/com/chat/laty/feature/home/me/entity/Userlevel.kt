package com.chat.laty.feature.home.me.entity

/**
 * 用户当前等级：本级经验区间与财富、魅力经验
 */
data class Userlevel(
    val charm_exp: String = "0",
    val level: Int = 0,
    val max_needexp: Int = 0,
    val min_needexp: Int = 0,
    val wealth_exp: String = "0"
)
