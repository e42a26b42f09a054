/*
 * Builds a MonthSummary for one calendar month by filtering attacks on their start time in the
 * default time zone. Every count, average and tally comes from that filtered list.
 */
package com.velradex.app.data

import java.util.Calendar

object Stats {
    fun summarize(all: List<Attack>, year: Int, month: Int): MonthSummary {
        val inMonth = all.filter {
            val cal = Calendar.getInstance().apply { timeInMillis = it.start }
            // Calendar months start at 0, so adding 1 makes March match a month argument of 3.
            cal.get(Calendar.YEAR) == year && cal.get(Calendar.MONTH) + 1 == month
        }
        val days = inMonth.map {
            val cal = Calendar.getInstance().apply { timeInMillis = it.start }
            // Distinct (day-of-year, year) pairs count days, so two attacks on one day give 1.
            cal.get(Calendar.DAY_OF_YEAR) to cal.get(Calendar.YEAR)
        }.toSet().size
        val intensities = inMonth.mapNotNull { it.intensity }
        val durations = inMonth.mapNotNull { it.durationMinutes }
        val trig = mutableMapOf<String, Int>()
        inMonth.forEach { a -> a.triggers.forEach { trig[it] = (trig[it] ?: 0) + 1 } }
        val meds = mutableMapOf<String, Int>()
        inMonth.forEach { a ->
            a.medications.lines().map { it.trim() }.filter { it.isNotEmpty() }.forEach {
                // Each nonblank medication line counts once per attack.
                meds[it] = (meds[it] ?: 0) + 1
            }
        }
        return MonthSummary(
            year = year, month = month, attacks = inMonth,
            totalAttacks = inMonth.size, attackDays = days,
            avgIntensity = if (intensities.isEmpty()) null else intensities.average(),
            totalDurationMinutes = durations.sum(),
            avgDurationMinutes = if (durations.isEmpty()) null else (durations.sum() / durations.size),
            triggerCounts = trig.entries.sortedByDescending { it.value }.map { it.key to it.value },
            medicationCounts = meds.entries.sortedByDescending { it.value }.map { it.key to it.value }
        )
    }
}
