/*
 * One like entry, tying a user's avatar, nickname and gender to a bbs_id.
 */
package com.chat.laty.feature.home.dynamic.entity

data class DynamicLikesData(
    val avatar: String,
    val bbs_id: Int,
    val createtime: Int,
    val gender: Int,
    val id: Int,
    val nickname: String,
    val status: Int,
    val user_id: Int
)
