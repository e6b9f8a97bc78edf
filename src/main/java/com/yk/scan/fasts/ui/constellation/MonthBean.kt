/*
 * Immutable record of one date's summary and five per-topic texts.
 */
package com.yk.scan.fasts.ui.constellation

data class MonthBean(
    val date: String,
    val summary: String,
    val job: String,
    val love: String,
    val money: String,
    val career: String,
    val health: String
)
