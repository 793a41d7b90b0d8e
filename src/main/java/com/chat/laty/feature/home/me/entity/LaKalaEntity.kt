/*
 * Holds the fields of one payment order as mutable strings, so total_amount and the times are
 * neither parsed nor checked here.
 */
package com.chat.laty.feature.home.me.entity

data class LaKalaEntity(
    var merchant_no:String,
    var channel_id:String,
    var out_order_no:String,
    var order_create_time:String,
    var order_efficient_time:String,
    var pay_order_no:String,
    var total_amount:String,
    var counter_url:String
)
