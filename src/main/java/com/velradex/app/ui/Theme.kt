/*
 * Builds one fixed light Material 3 color scheme and a composable that applies it to whatever
 * content it wraps.
 */
package com.velradex.app.ui

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val BrandPurple       = Color(0xFF5E548E)   // main brand purple, used as primary
val AccentTeal        = Color(0xFF2A9D8F)
/**
 * Roles not listed here, such as error or onSecondary, keep the lightColorScheme defaults.
 */
private val Scheme: ColorScheme = lightColorScheme(
    primary          = BrandPurple,
    onPrimary        = Color.White,
    secondary        = AccentTeal,
    background       = Color(0xFFF3F1F7),
    surface          = Color(0xFFFBFAFD),
)

@Composable
fun VelraDexTheme(content: @Composable () -> Unit) {
    // Composables inside content read these colors through MaterialTheme.colorScheme.
    MaterialTheme(colorScheme = Scheme, content = content)
}
