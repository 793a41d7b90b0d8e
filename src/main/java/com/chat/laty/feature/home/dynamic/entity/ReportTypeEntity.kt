/*
 * Name plus mutable isSelected, default false; changing it alters equals and hashCode.
 */
package com.chat.laty.feature.home.dynamic.entity

data class ReportTypeEntity(
    val name: String,
    var isSelected: Boolean = false
)
