/*
 * Fixed, ordered lists of location and trigger strings offered as preset choices when logging an
 * attack.
 */
package com.velradex.app.data

object Presets {
    val locations = listOf(
        "Left side", "Right side", "Both sides",
        "Front / forehead", "Back of head", "Behind the eyes",
        "Neck / shoulders", "All over",
    )

    val triggers = listOf(
        "Stress", "Lack of sleep", "Too much sleep", "Skipped meal",
        "Dehydration", "Alcohol", "Caffeine", "Screen time",
        "Bright light", "Loud noise", "Weather change", "Strong smells",
        "Period / hormones", "Exercise", "Travel", "Work pressure",
    )
}
