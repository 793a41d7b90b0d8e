/*
 * Holds three Int flags and a room_id as immutable values with data-class equality.
 */
package com.chat.laty.feature.home.me.entity

data class RoomOnlineStatus (
    val is_online: Int,
    val is_onphone: Int,
    val is_onroom: Int,
    val room_id: Int
)
