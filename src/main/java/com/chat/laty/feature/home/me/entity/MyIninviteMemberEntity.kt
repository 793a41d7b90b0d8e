/*
 * Immutable page wrapper with Int page numbers and total, a String per_page, and
 * MyIninviteMemberData items.
 */
package com.chat.laty.feature.home.me.entity

data class MyIninviteMemberEntity(
    val current_page: Int,
    val data: List<MyIninviteMemberData>,
    val last_page: Int,
    val per_page: String,
    val total: Int
)
