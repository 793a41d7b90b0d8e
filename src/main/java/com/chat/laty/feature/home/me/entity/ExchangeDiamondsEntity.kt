/*
 * Pairs an explain text with a list of ExchangeDiamondsData entries, both read-only.
 */
package com.chat.laty.feature.home.me.entity

data class ExchangeDiamondsEntity(
    val explain: String,
    val list: List<ExchangeDiamondsData>
)
