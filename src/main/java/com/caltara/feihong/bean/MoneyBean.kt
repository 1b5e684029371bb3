/*
 * Holds one user's balance figures as an immutable value with generated equality.
 */
package com.caltara.feihong.bean

data class MoneyBean(
    val availMoney: Double,
    val id: Int,
    val lockMoney: Double,
    val totalMoney: Double,
    val type: Int,
    val userid: Int
)
