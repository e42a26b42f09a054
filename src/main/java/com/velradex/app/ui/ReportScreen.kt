/*
 * Shows one calendar month's attack statistics and exports them. The shown month lives only in
 * monthIndex. The summary is recomputed from state.attacks whenever that index or the attack list
 * changes, and the export button hands the same summary to ReportDoc, so the PDF covers exactly
 * the month on screen.
 */
package com.velradex.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velradex.app.AppState
import com.velradex.app.data.Fmt
import com.velradex.app.data.Stats
import com.velradex.app.export.ReportDoc
import java.util.Calendar
import java.util.Locale

/** Report tab: one month's summary, and its export as a PDF. */
@Composable
fun ReportScreen(state: AppState) {
    val context = LocalContext.current
    // Months counted from year 0, so earlier and later are -1 and +1 across year ends too.
    var monthIndex by remember {
        // Starts at the current month; March 2026, for example, gives 2026 * 12 + 2 = 24314.
        mutableIntStateOf(Calendar.getInstance().let { it.get(Calendar.YEAR) * 12 + it.get(Calendar.MONTH) })
    }
    val s = remember(state.attacks, monthIndex) {
        // Splits back into year and 1-based month: 24314 / 12 = 2026 and 24314 % 12 + 1 = 3. One
        // step before January 2026 (24312) gives 24311, which is December 2025.
        Stats.summarize(state.attacks, monthIndex / 12, monthIndex % 12 + 1)
    }
    Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { monthIndex-- }) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, "Earlier month") }
            Text(s.title(), Modifier.weight(1f), textAlign = TextAlign.Center, style = MaterialTheme.typography.titleLarge)
            IconButton(onClick = { monthIndex++ }) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, "Later month") }
        }
        Text("Attacks recorded: ${s.totalAttacks}")
        Text("Days with an attack: ${s.attackDays}")
        // Locale.US keeps a dot as the decimal sign whatever the device language, so 4.5 never
        // shows as 4,5; a null average shows a dash.
        Text("Average intensity: ${s.avgIntensity?.let { "%.1f".format(Locale.US, it) } ?: "—"} / 10")
        Text("Total duration: ${Fmt.duration(s.totalDurationMinutes)}")
        Text("Average duration: ${s.avgDurationMinutes?.let { Fmt.duration(it) } ?: "—"}")
        for ((title, counts) in listOf("Possible triggers" to s.triggerCounts, "Medication taken" to s.medicationCounts)) {
            // A section with no entries is left out, heading included; otherwise its counts appear
            // in the order Stats returns them.
            if (counts.isEmpty()) continue
            Text(title, Modifier.padding(top = 12.dp), style = MaterialTheme.typography.titleSmall)
            for ((name, n) in counts) Text("$name — $n")
        }
        Button(onClick = {
            val file = ReportDoc.makePdf(context, s)
            ReportDoc.shareFile(context, file, "application/pdf", "Share report")
        }, Modifier.fillMaxWidth().padding(top = 16.dp)) { Text("Export PDF") }
    }
}
