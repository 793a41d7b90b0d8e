/*
 * Immutable value holder for payment fields, combining plain strings, one Int status and nested
 * DataEntity, ExpendEntity and LaKalaEntity objects.
 */
package com.chat.laty.feature.home.me.entity

data class PayAmountEntity(
    val pay_url: String,
    val token_url: String,
    val openAppId: String,
    val orderNo: String,
    val money: String,
    val body: String,
    val reqPath: String,
    val reqUserName: String,
    val bizData: String,
    val partner_id: String,
    val data: DataEntity,
    val expend: ExpendEntity,
    val app_id: String,
    val info: String,
    val order_id: String,
    val status: Int,
    val openlink: String,
    val resp_data: LaKalaEntity
)
