/*
 * Closed set of app destinations; Edit carries a Long id.
 */
package com.velradex.app

sealed interface Screen {
    data object Home : Screen
    data object Report : Screen
    data object SettingsScr : Screen
    data class Edit(val id: Long) : Screen
}
