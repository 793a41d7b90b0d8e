/*
 * Describes one level by number, name and image, plus the min_needexp to max_needexp bounds.
 */
package com.chat.laty.feature.home.me.entity

data class Levelinfo(
    val id: Int,
    val images: String,
    val level: Int,
    val max_needexp: Int,
    val min_needexp: Int,
    val name: String
)
