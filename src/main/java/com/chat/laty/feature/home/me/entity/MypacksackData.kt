/*
 * Immutable record combining gift fields and prop fields, each with its own name and image
 * strings.
 */
package com.chat.laty.feature.home.me.entity

/**
 * buy_price and price are Strings, so any arithmetic on them needs parsing first, and endtime is a
 * Long while starttime is an Int.
 */
data class MypacksackData(
    val buy_price: String,
    val endtime: Long,
    val gift_id: Int,
    val gift_num: Int,
    val id: Int,
    val name: String,
    val price: String,
    val prop_id: Int,
    val prop_name: String,
    val prop_image: String,
    val prop_thumbimage: String,
    val specialswitch: Int,
    val starttime: Int,
    val status: Int,
    val thumbimage: String
)
