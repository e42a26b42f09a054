/*
 * Keeps the attack list as Compose state and replaces it from the repository whenever reload is
 * called.
 */
package com.velradex.app

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.velradex.app.data.Attack
import com.velradex.app.data.Repo

class AppState(val repo: Repo) {
    var attacks by mutableStateOf<List<Attack>>(emptyList())
        private set
    var tick by mutableStateOf(0)
        private set

    fun reload() {
        attacks = repo.getAttacks()
        // tick changes on every reload, so readers keyed on it recompose even when the new list
        // equals the old one.
        tick++
    }
}
