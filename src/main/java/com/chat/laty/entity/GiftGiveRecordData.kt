/*
 * Immutable record of one gift given, linking gift, giver, receiver and room ids with nicknames
 * and a thumbnail.
 */
package com.chat.laty.entity

/**
 * Gift price and percentage are held as strings, while ids, counts and states are integers.
 */
data class GiftGiveRecordData(
    val createtime: Long,
    val gift_id: Int,
    val gift_num: Int,
    val gift_price: String,
    val give_user_id: Int,
    val id: Int,
    val is_mypurchased: Int,
    val mypurchased_id: Int,
    val percentage: String,
    val receive_user_id: Int,
    val room_id: Int,
    val state: Int,
    val thumbimage: String,
    val type: Int,
    val ugu_nickname: String,
    val uru_nickname: String,
    val giftname: String
)
