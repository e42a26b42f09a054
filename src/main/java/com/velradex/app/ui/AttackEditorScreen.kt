/*
 * Shows the form for one attack. The record is read once, its fields are copied into local Compose
 * state, and the controls change only that state. Nothing is stored until Save or Delete, which
 * write through state.repo, call state.reload() and then onDone, in that order. Chip rows take
 * their checked state from a predicate the caller passes, and timestamps are edited through
 * Android's own date and time pickers.
 */
package com.velradex.app.ui

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.velradex.app.AppState
import com.velradex.app.data.Attack
import com.velradex.app.data.Fmt
import com.velradex.app.data.Presets
import java.util.Calendar

/** Edits one attack; id 0 (no such row) edits a new one that starts now. */
@Composable
fun AttackEditorScreen(state: AppState, id: Long, onBack: () -> Unit, onDone: () -> Unit) {
    // Keyed on id, so the row is read once per attack opened rather than on every recomposition;
    // the fallback starts at the moment the screen opened.
    val orig = remember(id) { state.repo.getAttack(id) ?: Attack(start = System.currentTimeMillis()) }
    var start by remember { mutableStateOf(orig.start) }
    var end by remember { mutableStateOf(orig.end) }
    var intensity by remember { mutableStateOf(orig.intensity) }
    // These are copies held as snapshot lists, so a chip tap recomposes the screen while orig's
    // lists stay as they were until Save.
    val locations = remember { orig.locations.toMutableStateList() }
    val triggers = remember { orig.triggers.toMutableStateList() }
    var medications by remember { mutableStateOf(orig.medications) }
    var notes by remember { mutableStateOf(orig.notes) }

    Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {
        BackBar(if (orig.id == 0L) "New attack" else "Edit attack", onBack)
        Label("Start")
        DateTimeRow(start) { start = it }
        Label("End")
        // Checking Ongoing clears end; unchecking sets it to now, which the picker row below can
        // then move. The whole row toggles, so tapping the label works too.
        Row(Modifier.toggleable(end == null) { ongoing -> end = if (ongoing) null else System.currentTimeMillis() },
            verticalAlignment = Alignment.CenterVertically) {
            Checkbox(end == null, null)
            Text("Ongoing")
        }
        end?.let { DateTimeRow(it) { v -> end = v } }
        Label("Intensity (out of 10)")
        // "None" goes through toIntOrNull to null and digits go to their number: tapping "7"
        // stores 7, which then selects "7" because 7 renders as "7".
        Chips(listOf("None") + (1..10).map { "$it" }, { it == (intensity?.toString() ?: "None") }) {
            intensity = it.toIntOrNull()
        }
        Label("Location")
        Chips(Presets.locations, { it in locations }) { toggle(locations, it) }
        Label("Possible triggers")
        Chips(Presets.triggers, { it in triggers }) { toggle(triggers, it) }
        OutlinedTextField(medications, { medications = it }, Modifier.fillMaxWidth(),
            label = { Text("Medication (one a line)") })
        OutlinedTextField(notes, { notes = it }, Modifier.fillMaxWidth(), label = { Text("Notes") })
        // copy keeps orig.id, so an edit goes back to its own row while a new attack goes out with
        // id 0.
        Button(onClick = {
            state.repo.save(orig.copy(start = start, end = end, intensity = intensity, locations = locations.toList(),
                triggers = triggers.toList(), medications = medications, notes = notes))
            state.reload()
            onDone()
        }, Modifier.fillMaxWidth().padding(top = 16.dp)) { Text("Save") }
        // Only a record that has an id can be deleted.
        if (orig.id != 0L) {
            OutlinedButton(onClick = {
                state.repo.delete(orig.id)
                state.reload()
                onDone()
            }, Modifier.fillMaxWidth()) { Text("Delete") }
        }
    }
}

/**
 * remove returns false when item is absent, so one call either deselects a present chip or appends
 * a missing one, which keeps selections in tap order.
 */
private fun toggle(list: SnapshotStateList<String>, item: String) {
    if (!list.remove(item)) list.add(item)
}

@Composable
private fun Label(text: String) =
    Text(text, Modifier.padding(top = 12.dp), style = MaterialTheme.typography.titleSmall)

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun Chips(options: List<String>, selected: (String) -> Boolean, onClick: (String) -> Unit) {
    FlowRow {
        for (o in options) {
            FilterChip(selected(o), { onClick(o) }, { Text(o) }, Modifier.padding(end = 6.dp))
        }
    }
}

/** Date and time of ts, each opening Android's own picker; a pick keeps the other part. */
@Composable
private fun DateTimeRow(ts: Long, onChange: (Long) -> Unit) {
    val context = LocalContext.current
    // A fresh Calendar is built from ts on each composition. Calendar.set changes only the fields
    // picked, so seconds and milliseconds survive either pick.
    val cal = Calendar.getInstance().apply { timeInMillis = ts }
    Row {
        TextButton(onClick = {
            DatePickerDialog(context, { _, y, m, d -> cal.set(y, m, d); onChange(cal.timeInMillis) },
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show()
        }) { Text(Fmt.date(ts)) }
        TextButton(onClick = {
            TimePickerDialog(context, { _, h, min ->
                cal.set(Calendar.HOUR_OF_DAY, h); cal.set(Calendar.MINUTE, min); onChange(cal.timeInMillis)
            }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false).show()
        }) { Text(Fmt.time(ts)) }
    }
}
