/*
 * An immutable per-user entry; PopularListEntity carries a list of these in data.
 */
package com.chat.laty.feature.home.index.entity

data class PopularListData(
    val avatar: String,
    val gender: Int,
    val nickname: String,
    val total: Int,
    val user_id: Int
)
