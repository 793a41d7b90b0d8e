/*
 * Immutable page of GiftGiveRecordData items with counters; per_page alone is a String.
 */
package com.chat.laty.feature.home.dynamic.entity

data class PersonalCenterGiftEntity(
    val current_page: Int,
    val data: List<com.chat.laty.entity.GiftGiveRecordData>,
    val last_page: Int,
    val per_page: String,
    val total: Int
)
