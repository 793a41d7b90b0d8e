/*
 * Immutable record for one entry, keyed by both id and user_id, with text fields, an Int
 * createtime and a String status.
 */
package com.chat.laty.feature.home.me.entity

data class Info(
    val aimage: String,
    val bimage: String,
    val createtime: Int,
    val id: Int,
    val idcard: String,
    val invite_code: String,
    val mobile: String,
    val holdimage: String,
    val msg: Any,
    val status: String,
    val truename: String,
    val updatetime: Any,
    val user_id: Int
)
