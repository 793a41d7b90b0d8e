/*
 * One page of gift records, with page numbers, page size and total count.
 */
package com.chat.laty.entity

data class GiftGiveRecordEntity(
    val current_page: Int,
    val data: List<GiftGiveRecordData>,
    val last_page: Int,
    val per_page: String,
    val total: Int
)
