/*
 * All four fields are var, so isSelect can be toggled in place.
 */
package com.chat.laty.feature.home.me.entity

data class RechargeNumEntity  (
    var diamonds: String,
    var money: String,
    var isSelect: Boolean,
    var description: String
)
