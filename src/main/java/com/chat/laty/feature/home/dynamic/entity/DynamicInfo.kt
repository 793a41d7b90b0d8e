/*
 * Holds one post with its author, text, image list, coordinates kept as strings, counters and
 * integer flags.
 */
package com.chat.laty.feature.home.dynamic.entity

/**
 * Only comments and is_like are var, so just those two can change on an existing instance; other
 * fields need copy().
 */
data class DynamicInfo(
    val address: String,
    var comments: Int,
    val content: String,
    val createtime: Int,
    val id: Int,
    val images: String,
    val images_url: List<String>,
    val is_follow: Int,
    val is_hidden: Int,
    var is_like: Int,
    val is_recommend: Int,
    val is_verify: Int,
    val latitude: String,
    val likes: Int,
    val longitude: String,
    val openswitch: Int,
    val state: Int,
    val time_str: String,
    val user: DynamicUser,
    val user_id: Int,
    val views: Int,
    val viewswitch: Int,

    )
