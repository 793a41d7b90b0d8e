package com.chat.laty.feature.home.me.entity

/**
 * 实名认证：状态（1 已认证，0 审核中）与已提交的资料
 */
data class VerifyInfoEntity(
    val info: Info,
    val verify_status: Int
)
