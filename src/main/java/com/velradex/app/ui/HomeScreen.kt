/*
 * Draws the history tab: a header with a settings button, one button that starts or ends an attack
 * right now, an entry for logging a past one, and the list of recorded attacks. Every write goes
 * through state.repo.save and is followed by state.reload(), which the ongoing lookup and
 * state.attacks below need in order to show the change.
 */
package com.velradex.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velradex.app.AppState
import com.velradex.app.data.Attack
import com.velradex.app.data.Fmt

/** History tab: every attack, newest first, with start / end now and log-later actions. */
@Composable
fun HomeScreen(state: AppState, onEdit: (Long) -> Unit, onSettings: () -> Unit) {
    // Keyed on tick, so the ongoing attack is looked up again after every reload.
    val ongoing = remember(state.tick) { state.repo.ongoing() }
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("History", Modifier.weight(1f), style = MaterialTheme.typography.headlineSmall)
            IconButton(onClick = onSettings) { Icon(Icons.Default.Settings, "Settings") }
        }
        // Only one of Start and End is offered. While repo.ongoing() returns an attack, the button
        // closes that one instead of opening a second.
        if (ongoing != null) {
            Text("Attack ongoing since ${Fmt.dateTime(ongoing.start)}")
            // The copy keeps the ongoing attack's id and only gains an end time.
            Button(onClick = {
                state.repo.save(ongoing.copy(end = System.currentTimeMillis()))
                state.reload()
            }, Modifier.fillMaxWidth()) { Text("End attack now") }
        } else {
            Button(onClick = {
                state.repo.save(Attack(start = System.currentTimeMillis()))
                state.reload()
            }, Modifier.fillMaxWidth()) { Text("Start attack now") }
        }
        // Id 0 has no row, so the editor opens as a new attack.
        OutlinedButton(onClick = { onEdit(0) }, Modifier.fillMaxWidth()) { Text("Log a past attack") }
        if (state.attacks.isEmpty()) Text("No attacks recorded yet.", Modifier.padding(top = 16.dp))
        LazyColumn {
            // Keyed by id, so rows keep their identity as attacks are added or removed. The
            // subtitle is durationText, such as "2 h 5 min" or "ongoing", and the "n/10" badge is
            // left out when intensity is null.
            items(state.attacks, key = { it.id }) { a ->
                ListItem(
                    headlineContent = { Text(Fmt.dateTime(a.start)) },
                    supportingContent = { Text(a.durationText()) },
                    trailingContent = { a.intensity?.let { Text("$it/10") } },
                    modifier = Modifier.clickable { onEdit(a.id) },
                )
                HorizontalDivider()
            }
        }
    }
}
