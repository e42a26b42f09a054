/*
 * Starts the app by building one AppState over a Repo bound to the activity, loading it, and
 * showing a Compose UI that navigates through a list of Screen values used as a stack. The top
 * entry picks the screen to render. Detail screens are pushed and popped, while the two bottom
 * tabs replace the whole stack. The bottom bar and the back-button handling both read the stack
 * size and the top entry.
 */
package com.velradex.app

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.velradex.app.data.Repo
import com.velradex.app.ui.AttackEditorScreen
import com.velradex.app.ui.HomeScreen
import com.velradex.app.ui.ReportScreen
import com.velradex.app.ui.SettingsScreen
import com.velradex.app.ui.VelraDexTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // reload runs once here, before the first composition, and the state lives in the activity
        // rather than in remember, so recreating the activity builds and reloads a new AppState.
        val state = AppState(Repo(this)).apply { reload() }
        setContent { VelraDexTheme { AppRoot(state) } }
    }
}

/**
 * Shows a short toast from any Context.
 */
fun Context.toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

@Composable
fun AppRoot(state: AppState) {
    // Simple in-memory navigation: a stack of screens driven by Compose state.
    val stack = remember { mutableStateListOf<Screen>(Screen.Home) }
    // The stack is never empty, because pop keeps one entry and goTab adds right after clearing,
    // so last() cannot throw.
    val current = stack.last()

    fun push(s: Screen) { stack.add(s) }
    fun pop() { if (stack.size > 1) stack.removeAt(stack.lastIndex) }
    // For example, [Home, Edit(5)] followed by a tap on Report becomes [Report].
    fun goTab(s: Screen) { stack.clear(); stack.add(s) } // bottom tabs reset stack

    // With only one entry left the handler is disabled, so system back falls through to the
    // default behaviour.
    BackHandler(enabled = stack.size > 1) { pop() }

    // The bottom bar is hidden on the Edit and settings screens.
    val isTab = current is Screen.Home || current is Screen.Report

    Scaffold(
        bottomBar = {
            if (isTab) {
                NavigationBar {
                    NavigationBarItem(
                        selected = current is Screen.Home,
                        onClick = { goTab(Screen.Home) },
                        icon = { Icon(Icons.Default.Home, null) },
                        label = { Text("Verlauf") }
                    )
                    NavigationBarItem(
                        selected = current is Screen.Report,
                        onClick = { goTab(Screen.Report) },
                        icon = { Icon(Icons.Default.BarChart, null) },
                        label = { Text("Bericht") }
                    )
                }
            }
        }
    ) { padding ->
        Box(Modifier.padding(padding)) {
            when (current) {
                is Screen.Home -> HomeScreen(state,
                    onEdit = { id -> push(Screen.Edit(id)) },
                    onSettings = { push(Screen.SettingsScr) })
                is Screen.Report -> ReportScreen(state)
                is Screen.SettingsScr -> SettingsScreen(state, onBack = { pop() })
                is Screen.Edit -> AttackEditorScreen(state, current.id,
                    onBack = { pop() }, onDone = { pop() })
            }
        }
    }
}
