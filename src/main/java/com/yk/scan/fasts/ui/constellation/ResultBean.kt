package com.yk.scan.fasts.ui.constellation

/**
 * The fortune of one sign: today and tomorrow rated 1-5 with their lucky star, colour and number;
 * week, month and year as texts.
 */
data class ResultBean(
    val astroid: String? = null,
    val astroname: String? = null,
    val today: DayBean? = null,
    val tomorrow: DayBean? = null,
    val week: MonthBean? = null,
    val month: MonthBean? = null,
    val year: MonthBean? = null,
) {
    data class DayBean(
        val date: String? = null,
        val presummary: String? = null,
        val star: String? = null,
        val color: String? = null,
        val number: String? = null,
        val summary: String? = null,
        val money: String? = null,
        val career: String? = null,
        val love: String? = null,
        val health: String? = null,
    )
}
