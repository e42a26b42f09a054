package com.velradex.app.ui

import androidx.compose.runtime.MutableState

/** Dismiss action of the delete-all dialog: just close without deleting anything. */
class CloseDeleteDialogAction(
    private val confirmDelete: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Only clears the flag, so dismissing never deletes any record.
        confirmDelete.value = false
    }
}
