/*
 * Immutable trio of integers; data-class equality compares all three fields.
 */
package com.chat.laty.feature.home.dynamic.entity

data class RoomOnlineStatus(
    val is_online: Int,
    val is_onroom: Int,
    val room_id: Int
)
