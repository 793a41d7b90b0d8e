/*
 * Wraps one bizData string; equal strings give equal instances through data-class equality.
 */
package com.chat.laty.feature.home.me.entity

data class PayData(
    val bizData: String
)
