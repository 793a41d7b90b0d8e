/*
 * Immutable value holding an invite URL, rule text, an Int member_num and a String
 * invite_scorenum.
 */
package com.chat.laty.feature.home.me.entity

data class MyIninviteEntity(
    val invite_scorenum: String,
    val invite_url: String,
    val member_num: Int,
    val rule: String
)
