/*
 * Formats timestamps and minute counts into fixed US-English strings, using shared formatters in
 * the device's default time zone.
 */
package com.velradex.app.data

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Fmt {
    /**
     * SimpleDateFormat keeps mutable state, so these shared instances should be used from one
     * thread at a time.
     */
    private val dateTime = SimpleDateFormat("EEE, MMM d · h:mm a", Locale.US)
    private val timeOnly = SimpleDateFormat("h:mm a", Locale.US)
    private val dateOnly = SimpleDateFormat("EEE, MMM d, yyyy", Locale.US)

    fun dateTime(ts: Long): String = dateTime.format(Date(ts))
    fun time(ts: Long): String = timeOnly.format(Date(ts))
    fun date(ts: Long): String = dateOnly.format(Date(ts))

    /**
     * 59 gives "59 min", and 60 gives "1 h" after trim.
     */
    fun duration(minutes: Long): String =
        if (minutes < 60) "$minutes min"
        else "${minutes / 60} h ${if (minutes % 60 > 0) "${minutes % 60} min" else ""}".trim()
}
