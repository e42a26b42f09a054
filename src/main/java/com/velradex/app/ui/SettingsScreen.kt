/*
 * Provides the back-arrow title row shared by screens that sit above a tab, and the settings
 * screen, whose only action is deleting all records behind a confirmation dialog. The dialog is
 * shown while confirmDelete is true. The button sets it, and the same state object is handed to
 * both dialog actions.
 */
package com.velradex.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.velradex.app.AppState

/** Title row with a back arrow, for the screens that sit above a tab. */
@Composable
fun BackBar(title: String, onBack: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Back only calls onBack; the caller decides where it leads.
        IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
        Text(title, style = MaterialTheme.typography.titleLarge)
    }
}

@Composable
fun SettingsScreen(state: AppState, onBack: () -> Unit) {
    val context = LocalContext.current
    // A MutableState rather than a delegated var, because the state object itself is passed to the
    // action classes below.
    val confirmDelete = remember { mutableStateOf(false) }
    Column(Modifier.padding(16.dp)) {
        BackBar("Settings", onBack)
        OutlinedButton(onClick = { confirmDelete.value = true }) { Text("Delete all records") }
    }
    if (confirmDelete.value) {
        // Dismissing the dialog, for example with a tap outside it, uses the same kind of action
        // as Cancel.
        AlertDialog(
            onDismissRequest = CloseDeleteDialogAction(confirmDelete),
            confirmButton = {
                TextButton(onClick = DeleteAllRecordsAction(state, context, confirmDelete)) { Text("Delete") }
            },
            dismissButton = { TextButton(onClick = CloseDeleteDialogAction(confirmDelete)) { Text("Cancel") } },
            title = { Text("Delete all records?") },
            text = { Text("Every attack is removed. This cannot be undone.") },
        )
    }
}
