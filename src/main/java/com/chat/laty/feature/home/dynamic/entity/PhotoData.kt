/*
 * Immutable record whose generated equals and copy cover all seven fields.
 */
package com.chat.laty.feature.home.dynamic.entity

data class PhotoData(
    val createtime: Long,
    val file_path_image: String,
    val id: Int,
    val security: Int,
    val state: Int,
    val type: String,
    val user_id: Int
)
