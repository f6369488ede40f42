package com.yz.base.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateTimeUtils {
    private const val MINUTE = 60 * 1000L
    private const val HOUR = 60 * MINUTE

    /**
     * Formats a time in milliseconds in the default time zone.
     */
    @JvmStatic
    fun timeFormat(pattern: String, millis: Long): String =
        SimpleDateFormat(pattern, Locale.CHINA).format(Date(millis))

    /**
     * Milliseconds to whole minutes.
     */
    @JvmStatic
    fun generateTime(millis: Long): Int = (millis / MINUTE).toInt()

    /**
     * Milliseconds to whole hours.
     */
    @JvmStatic
    fun generateTime2(millis: Long): Int = (millis / HOUR).toInt()

    /**
     * Milliseconds to "hours,minutes", e.g. 3 900 000 gives "1,5".
     */
    @JvmStatic
    fun millisecondForHour(millis: Long): String = "${millis / HOUR},${millis % HOUR / MINUTE}"

    /**
     * Milliseconds to a duration text, e.g. 3 900 000 gives "1小时5分钟" and 300 000 gives "5分钟".
     */
    @JvmStatic
    fun millisecondForHour2(millis: Long): String {
        val hours = millis / HOUR
        val minutes = millis % HOUR / MINUTE
        return if (hours > 0) "${hours}小时${minutes}分钟" else "${minutes}分钟"
    }

    /**
     * Parses text with the pattern; null when it does not match.
     */
    @JvmStatic
    fun timeToDate(pattern: String, text: String?): Date? =
        try {
            SimpleDateFormat(pattern, Locale.CHINA).parse(text ?: "")
        } catch (e: Exception) {
            null
        }

    /**
     * Formats a date with the pattern; "" for no date.
     */
    @JvmStatic
    fun dateToTime(pattern: String, date: Date?): String =
        if (date == null) "" else SimpleDateFormat(pattern, Locale.CHINA).format(date)

    /**
     * The date daysAgo days before today, as "yyyy-MM-dd".
     */
    @JvmStatic
    fun getPastDate(daysAgo: Int): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, -daysAgo)
        return dateToTime("yyyy-MM-dd", calendar.time)
    }

    /**
     * The last n days as "MM-dd", oldest first and today last.
     */
    @JvmStatic
    fun getPastDaysList(n: Int): List<String> {
        val list = ArrayList<String>()
        for (i in n - 1 downTo 0) {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_YEAR, -i)
            list.add(dateToTime("MM-dd", calendar.time))
        }
        return list
    }
}
