/*
 * Plain data holder with money and score as strings, plus a mutable today_score that defaults to
 * 0.
 */
package com.chat.laty.feature.home.me.entity

data class WalletEntity(val money:String,val score:String,var today_score:Int=0)
