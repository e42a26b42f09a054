/*
 * Carries one month's precomputed totals, averages and ranked counts, and renders its heading.
 */
package com.velradex.app.data

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

data class MonthSummary(
    val year: Int,
    val month: Int, // 1..12
    val attacks: List<Attack>,
    val totalAttacks: Int,
    val attackDays: Int,
    val avgIntensity: Double?,
    val totalDurationMinutes: Long,
    val avgDurationMinutes: Long?,
    val triggerCounts: List<Pair<String, Int>>,
    val medicationCounts: List<Pair<String, Int>>,
) {
    fun title(): String {
        val cal = Calendar.getInstance()
        // Calendar months start at zero, so month 3 becomes index 2. Day 1 stops a current day
        // such as the 31st from rolling into the next month.
        cal.set(year, month - 1, 1)
        return SimpleDateFormat("MMMM yyyy", Locale.US).format(cal.time)
    }
}
