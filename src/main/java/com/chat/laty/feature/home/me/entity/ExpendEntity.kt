/*
 * Wraps one mutable pay_info string, and data class equality and hashing depend only on it.
 */
package com.chat.laty.feature.home.me.entity

data class ExpendEntity(
    var pay_info:String
)
