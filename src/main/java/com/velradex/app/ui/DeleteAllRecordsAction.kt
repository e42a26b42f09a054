package com.velradex.app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.velradex.app.AppState
import com.velradex.app.toast

/** Confirm action of the delete-all dialog: wipe every record, reload state, show a toast. */
class DeleteAllRecordsAction(
    private val state: AppState,
    private val context: Context,
    private val confirmDelete: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        state.repo.deleteAll()
        // Reload after deleteAll so the state reflects the emptied repository, not the records
        // just removed.
        state.reload()
        confirmDelete.value = false
        context.toast("All records deleted")
    }
}
