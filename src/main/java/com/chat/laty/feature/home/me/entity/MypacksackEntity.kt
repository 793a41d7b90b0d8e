/*
 * Immutable page wrapper with the same shape as MyIninviteMemberEntity, but holding MypacksackData
 * items.
 */
package com.chat.laty.feature.home.me.entity

data class MypacksackEntity(
    val current_page: Int,
    val data: List<MypacksackData>,
    val last_page: Int,
    val per_page: String,
    val total: Int
)
