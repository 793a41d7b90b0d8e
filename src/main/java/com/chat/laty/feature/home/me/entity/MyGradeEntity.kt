/*
 * Immutable holder pairing a descripe text with a list of Levelinfo and a single Userlevel.
 */
package com.chat.laty.feature.home.me.entity

data class MyGradeEntity(
    val descripe: String,
    val levelinfo: List<Levelinfo>,
    val userlevel: Userlevel
)
