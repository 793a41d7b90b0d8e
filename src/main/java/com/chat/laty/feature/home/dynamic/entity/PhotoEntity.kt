/*
 * Immutable page of PhotoData items, carrying an extra is_allowed Int.
 */
package com.chat.laty.feature.home.dynamic.entity

data class PhotoEntity(
    val current_page: Int,
    val data: List<PhotoData>,
    val is_allowed: Int,
    val last_page: Int,
    val per_page: String,
    val total: Int
)
