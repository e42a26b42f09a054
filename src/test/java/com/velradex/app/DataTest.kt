/*
 * Checks the data layer without any UI: a Repo round trip, and the figures that Stats.summarize
 * and durationText derive.
 */
package com.velradex.app

import androidx.test.core.app.ApplicationProvider
import com.velradex.app.data.Attack
import com.velradex.app.data.Repo
import com.velradex.app.data.Stats
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataTest {
    /**
     * clear() zeroes seconds and milliseconds and the year is fixed, so timestamps are exact.
     * Month uses Calendar's 0-based constants, while summarize takes 3 for March.
     */
    private fun at(day: Int, hour: Int, month: Int = Calendar.MARCH) =
        Calendar.getInstance().apply { clear(); set(2026, month, day, hour, 0) }.timeInMillis

    @Test fun savedRecordIsReadBackByANewRepo() {
        val a = Attack(start = 1_000, end = 61_000, intensity = 4, locations = listOf("Left side", "All over"),
            triggers = listOf("Stress"), medications = "Ibuprofen\nWater", notes = "n")
        val id = Repo(ApplicationProvider.getApplicationContext()).save(a)
        // A second Repo reads back a record equal to the original plus the returned id.
        assertEquals(a.copy(id = id), Repo(ApplicationProvider.getApplicationContext()).getAttack(id))
    }

    @Test fun summarizeCountsOnlyTheMonth() {
        val s = Stats.summarize(listOf(
            Attack(start = at(2, 8), end = at(2, 10), intensity = 4, triggers = listOf("Stress"), medications = " A \n\nB"),
            Attack(start = at(2, 20), end = at(2, 21), intensity = 7, triggers = listOf("Alcohol", "Stress"), medications = "A"),
            Attack(start = at(5, 9)),
            Attack(start = at(2, 8, Calendar.APRIL), end = at(2, 9, Calendar.APRIL), triggers = listOf("Alcohol")),
        ), 2026, 3)
        // The April attack is excluded. Days 2 and 5 give 2 attack days, the average intensity (4
        // + 7) / 2 = 5.5 skips the unrated attack, and 120 + 60 = 180 minutes averages to 90 over
        // the two ended attacks.
        assertEquals(listOf(3, 2), listOf(s.totalAttacks, s.attackDays))
        assertEquals(5.5, s.avgIntensity!!, 0.001)
        assertEquals(180L to 90L, s.totalDurationMinutes to s.avgDurationMinutes)
        assertEquals(listOf("Stress" to 2, "Alcohol" to 1), s.triggerCounts)
        // Medications are counted per line with blank lines dropped and " A " counted as "A".
        assertEquals(listOf("A" to 2, "B" to 1), s.medicationCounts)
    }

    @Test fun durationText() {
        assertEquals(listOf("ongoing", "0 min", "2 h", "2 h 5 min"), listOf(Attack(start = 0), Attack(start = 60_000, end = 0),
            Attack(start = 0, end = 7_200_000), Attack(start = 0, end = 7_500_000)).map { it.durationText() })
    }
}
