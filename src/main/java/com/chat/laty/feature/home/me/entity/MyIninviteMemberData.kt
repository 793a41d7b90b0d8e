/*
 * Immutable record for one member with ids, avatar, nickname, a Long createtime and a
 * RoomOnlineStatus.
 */
package com.chat.laty.feature.home.me.entity

data class MyIninviteMemberData(
    val avatar: String,
    val createtime: Long,
    val id: Int,
    val nickname: String,
    val room_online_status: RoomOnlineStatus,
    val unique_id: Int
)
