package com.chat.laty.feature.home.index.entity

//进出场json
data class IntoExitEntity(
    val room_userid: Int
)
