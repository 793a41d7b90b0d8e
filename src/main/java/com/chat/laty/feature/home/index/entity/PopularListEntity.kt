/*
 * One page of PopularListData; per_page is a String, unlike the Int counts.
 */
package com.chat.laty.feature.home.index.entity

data class PopularListEntity(
    val current_page: Int,
    val data: List<PopularListData>,
    val last_page: Int,
    val per_page: String,
    val total: Int
)
