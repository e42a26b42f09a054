/*
 * Holds one logged attack and derives its duration and display text.
 */
package com.velradex.app.data

data class Attack(
    val id: Long = 0,
    val start: Long,            // epoch millis
    val end: Long? = null,      // null = ongoing
    val intensity: Int? = null,
    val locations: List<String> = emptyList(),
    val triggers: List<String> = emptyList(),
    val medications: String = "",
    val notes: String = "",
) {
    val isOngoing: Boolean get() = end == null

    val durationMinutes: Long?
        get() = end?.let { ((it - start) / 60000).coerceAtLeast(0) }

    fun durationText(): String {
        val m = durationMinutes ?: return "ongoing"
        // For example, 135 gives "2 h 15 min" and 120 gives "2 h", because trim removes the
        // trailing space.
        return if (m < 60) "$m min" else "${m / 60} h ${if (m % 60 > 0) "${m % 60} min" else ""}".trim()
    }
}
