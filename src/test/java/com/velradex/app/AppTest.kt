/*
 * Drives the app's main flows end to end under Robolectric. A test stores any attacks it needs
 * through Repo, launches MainActivity, then taps and checks on-screen text through the Compose
 * rule. Pickers, toasts and started activities are reached through Robolectric shadows, and the
 * fixed screen size decides which controls need scrolling before a tap.
 */
package com.velradex.app

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.velradex.app.data.Attack
import com.velradex.app.data.Fmt
import com.velradex.app.data.Repo
import java.io.File
import java.util.Calendar
import org.apache.pdfbox.Loader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Each job driven through MainActivity as a user would. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppTest {
    /**
     * An empty rule, because ActivityScenario starts the activity; the rule only finds and drives
     * the Compose content that activity shows.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Set by launch, so every test must call launch first or close fails on the uninitialized
     * property.
     */
    private lateinit var app: ActivityScenario<MainActivity>

    private fun launch(vararg saved: Attack) {
        saved.forEach { Repo(context).save(it) }
        app = ActivityScenario.launch(MainActivity::class.java)
    }
    @After fun close() = app.close()
    private fun tap(text: String) = rule.onNodeWithText(text).performClick()
    private fun scrollTap(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()
    private fun tapIcon(description: String) = rule.onNodeWithContentDescription(description).performClick()
    /**
     * A text must match whole and match exactly one node, so shown("ongoing") finds the list
     * entry's duration and not the "Attack ongoing since" line.
     */
    private fun shown(text: String) = rule.onNodeWithText(text).assertExists()
    private fun gone(text: String) = rule.onNodeWithText(text).assertDoesNotExist()
    private fun back() {
        app.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
    }

    @Test fun startsOnHistoryAndNavigates() {
        launch()
        shown("History"); shown("Verlauf")
        tap("Bericht"); shown("Export PDF"); gone("History")
        tap("Verlauf"); shown("History")
        // Settings replaces the tabbed screen, so the tab bar is gone. One back press returns to
        // History, and the next one finishes the activity.
        tapIcon("Settings"); shown("Delete all records"); gone("Verlauf")
        back(); shown("History")
        app.onActivity { it.onBackPressedDispatcher.onBackPressed(); assertTrue(it.isFinishing) }
    }

    @Test fun startsAndEndsAnAttackNow() {
        launch()
        tap("Start attack now"); shown("ongoing")
        // Start and end are less than a minute apart, so the entry reads "0 min". The row has an
        // id, so tapping it opens the editor titled for an edit.
        tap("End attack now"); gone("ongoing"); shown("0 min")
        tap("0 min"); shown("Edit attack")
    }

    @Test fun logsEditsAndDeletesAnAttack() {
        launch()
        tap("Log a past attack"); shown("New attack")
        tap(Fmt.date(System.currentTimeMillis()))
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH))
        // The positive button queues the date callback on the main looper, which is idled so the
        // new date is in place before the next tap.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Unchecking Ongoing sets end to now, one day after the moved start, which gives the "24
        // h" entry checked below.
        tap("Ongoing"); tap("7"); tap("Left side"); tap("Stress"); tap("Caffeine")
        rule.onNodeWithText("Medication (one a line)").performScrollTo().performTextInput("Ibuprofen\nWater")
        scrollTap("Save")
        shown("24 h"); shown("7/10")
        val saved = Repo(context).getAttacks().single()
        assertEquals(listOf("Left side") to listOf("Stress", "Caffeine"), saved.locations to saved.triggers)
        assertEquals("Ibuprofen\nWater", saved.medications)
        tap("7/10"); shown("Edit attack"); tap("9"); scrollTap("Save")
        shown("9/10"); gone("7/10")
        tap("9/10"); scrollTap("Delete")
        shown("No attacks recorded yet.")
    }

    @Test fun reportsTheMonthAndExportsAPdf() {
        val first = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1); set(Calendar.HOUR_OF_DAY, 10) }.timeInMillis
        // The first attack lasts 3,600,000 ms, which is 1 h. The second has no end and starts a
        // day later, so the month has 2 attack days, an average intensity of (6 + 3) / 2 = 4.5,
        // and an average duration of 1 h from the ended attack alone.
        launch(Attack(start = first, end = first + 3_600_000, intensity = 6, triggers = listOf("Stress")),
            Attack(start = first + 86_400_000, intensity = 3, triggers = listOf("Stress", "Alcohol")))
        tap("Bericht")
        shown("Attacks recorded: 2"); shown("Days with an attack: 2"); shown("Average intensity: 4.5 / 10")
        shown("Average duration: 1 h"); shown("Stress — 2"); shown("Alcohol — 1")
        tapIcon("Earlier month"); shown("Attacks recorded: 0"); gone("Stress — 2")
        tapIcon("Later month"); tap("Export PDF")
        // The export starts a chooser whose EXTRA_INTENT is the actual send intent carrying the
        // file URI.
        val chooser = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertTrue(uri.toString(), uri.toString().startsWith("content://com.velradex.app.fileprovider/exports/migraine-report-"))
        // The file named by the URI is read from the cache directory and parsed with PDFBox, which
        // shows it is a PDF with one page.
        Loader.loadPDF(File(context.cacheDir, "exports/${uri.lastPathSegment}")).use { assertEquals(1, it.numberOfPages) }
    }

    @Test fun deletesAllRecordsOnlyAfterConfirmation() {
        // Durations of 600,000 ms and 60,000 ms give the "10 min" and "1 min" entries.
        launch(Attack(start = 1_000_000, end = 1_600_000), Attack(start = 2_000_000, end = 2_060_000))
        tapIcon("Settings"); tap("Delete all records"); tap("Cancel")
        back(); shown("10 min"); shown("1 min")
        tapIcon("Settings"); tap("Delete all records"); tap("Delete")
        assertEquals("All records deleted", ShadowToast.getTextOfLatestToast())
        back(); shown("No attacks recorded yet.")
    }
}
