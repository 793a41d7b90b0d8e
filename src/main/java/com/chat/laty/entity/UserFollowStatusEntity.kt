/*
 * Holds a user's follow and friend status as two integer fields.
 */
package com.chat.laty.entity

data class UserFollowStatusEntity(
    val is_follow: Int,
    val is_friend: Int
)
