// Stand-in for the JiSu astro API (api.jisuapi.com/astro/fortune). No package tells fortunes, so the
// answer is a plain one in that API's shape ({status, msg, result{today, tomorrow, week, month, year}}),
// computed from astroid and date alone, so the same sign and day always read the same.
package stubserver

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeParseException
import kotlin.random.Random

/**
 * The appkey must equal StubSettings.astroAppKey or the answer is status 101, and every reading is
 * a templated sentence built from a level from 1 to 5 rather than written prose.
 */
class JisuAstro {

    private val names = listOf("白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
        "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座")
    private val colours = listOf("红色", "橙色", "黄色", "绿色", "青色", "蓝色", "紫色", "白色", "黑色", "金色")
    private val levels = listOf("低迷", "平淡", "平稳", "顺利", "极佳")

    /** Params appkey, astroid (1..12) and date (yyyy-MM-dd, today when absent). */
    fun fortune(request: StubRequest): StubAnswer {
        val p = request.params
        if (p["appkey"].isNullOrEmpty() || p["appkey"] != StubSettings.astroAppKey) return refuse(101, "APPKEY为空或不存在")
        val astroid = p["astroid"]?.toIntOrNull() ?: return refuse(201, "星座ID为空")
        if (astroid !in 1..12) return refuse(202, "星座ID不存在")
        val date = try {
            p["date"]?.takeIf { it.isNotEmpty() }?.let { LocalDate.parse(it) } ?: LocalDate.now()
        } catch (e: DateTimeParseException) {
            return refuse(203, "日期有误")
        }
        val monday = date.with(DayOfWeek.MONDAY)
        val result = mapOf(
            "astroid" to astroid.toString(), "astroname" to names[astroid - 1],
            "today" to day(astroid, date), "tomorrow" to day(astroid, date.plusDays(1)),
            "week" to period(astroid, "$monday~${monday.plusDays(6)}", "本周"),
            "month" to period(astroid, date.toString().take(7), "本月"),
            "year" to period(astroid, date.year.toString(), "今年"),
        )
        return StubAnswer.json(mapOf("status" to 0, "msg" to "ok", "result" to result))
    }

    private fun refuse(status: Int, msg: String) = StubAnswer.json(mapOf("status" to status, "msg" to msg, "result" to null))

    private fun day(astroid: Int, date: LocalDate): Map<String, String> {
        val random = Random("$astroid|$date".hashCode())
        val summary = random.nextInt(1, 6)
        return mapOf(
            "date" to date.toString(),
            "presummary" to "${names[astroid - 1]}${date}综合运势${levels[summary - 1]}。",
            "star" to names[random.nextInt(12)], "color" to colours[random.nextInt(colours.size)],
            "number" to random.nextInt(10).toString(), "summary" to summary.toString(),
            "money" to random.nextInt(1, 6).toString(), "career" to random.nextInt(1, 6).toString(),
            "love" to random.nextInt(1, 6).toString(), "health" to random.nextInt(1, 6).toString(),
        )
    }

    private fun period(astroid: Int, date: String, label: String): Map<String, String> {
        // Seeded by the period string, so the week, month and year readings stay the same on every
        // day within that period, for example on all seven days of one Monday-to-Sunday range.
        val random = Random("$astroid|$date".hashCode())
        fun text(topic: String) = random.nextInt(1, 6).let { "$label${topic}${levels[it - 1]}（$it/5）。" }
        return mapOf(
            "date" to date, "summary" to text("整体运势"), "job" to text("求职"), "love" to text("爱情"),
            "money" to text("财运"), "career" to text("事业"), "health" to text("健康"),
        )
    }
}
