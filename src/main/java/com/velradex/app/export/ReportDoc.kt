/*
 * Lays out one month's summary as a multi-page A4 PDF with Android's PdfDocument, and hands a file
 * to the system share sheet. makePdf drives a Pager, which owns the open page and a vertical
 * cursor y. The line and wrapped helpers draw at y and advance it, calling ensure first so that
 * content that would cross BOTTOM starts a new page with its footer. newPage must run before any
 * drawing, and finish must run before writeTo. shareFile exposes the written file through a
 * FileProvider URI with read access granted.
 */
package com.velradex.app.export

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.FileProvider
import com.velradex.app.data.Fmt
import com.velradex.app.data.MonthSummary
import com.velradex.app.ui.BrandPurple
import java.io.File
import java.util.Locale

object ReportDoc {

    private const val PAGE_W = 595   // A4 at 72 dpi
    private const val PAGE_H = 842
    private const val MARGIN = 40f
    /**
     * The Int page width minus a Float margin gives a Float, 595 - 80 = 515. BOTTOM is 786, which
     * keeps body text above the footer baseline at 812.
     */
    private const val CONTENT_W = PAGE_W - 2 * MARGIN
    private const val BOTTOM = PAGE_H - 56f

    private fun paint(
        size: Float,
        bold: Boolean = false,
        color: Int = Color.rgb(33, 33, 33),
        align: Paint.Align = Paint.Align.LEFT,
    ) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = size; isFakeBoldText = bold; this.color = color; textAlign = align
    }

    /**
     * Small pager for the PDF: tracks the current page/cursor and opens a
     * new page when content would run past the bottom margin.
     */
    private class Pager(val doc: PdfDocument) {
        var page: PdfDocument.Page? = null
        var pageNo = 0
        var y = 0f
        /**
         * Throws a NullPointerException if no page is open, either before the first newPage or
         * after finish.
         */
        val canvas: Canvas get() = page!!.canvas

        /**
         * Closes the current page before starting the next, so only one page is ever open. The
         * cursor then resets to the top margin.
         */
        fun newPage() {
            page?.let { doc.finishPage(it) }
            pageNo++
            page = doc.startPage(
                PdfDocument.PageInfo.Builder(PAGE_W, PAGE_H, pageNo).create()
            )
            y = MARGIN
            // The footer is drawn as soon as the page opens, at a fixed position, so it never
            // depends on how far y gets.
            footer()
        }

        private fun footer() {
            val p = paint(8f, color = Color.rgb(130, 130, 130), align = Paint.Align.CENTER)
            canvas.drawText(
                "Personal records exported from Migraine Log. This app is for personal " +
                    "record-keeping only and does not provide medical advice.",
                PAGE_W / 2f, PAGE_H - 30f, p,
            )
            val pn = paint(8f, color = Color.rgb(130, 130, 130), align = Paint.Align.RIGHT)
            canvas.drawText("Page $pageNo", PAGE_W - MARGIN, PAGE_H - 30f, pn)
        }

        /**
         * For example, with y = 780 and need = 17, 797 > 786, so a new page opens and y becomes
         * 40.
         */
        fun ensure(need: Float) { if (y + need > BOTTOM) newPage() }

        fun finish() { page?.let { doc.finishPage(it) }; page = null }
    }

    private fun Pager.line(
        text: String,
        size: Float = 10.5f,
        bold: Boolean = false,
        color: Int = Color.rgb(33, 33, 33),
        gapAfter: Float = 15f,
        x: Float = MARGIN,
    ) {
        // Reserves the advance plus 2pt. The baseline sits at y + size, so the glyphs occupy
        // roughly y to y + size.
        ensure(gapAfter + 2f)
        canvas.drawText(text, x, y + size, paint(size, bold, color))
        y += gapAfter
    }

    private fun Pager.wrapped(
        text: String,
        size: Float = 10.5f,
        color: Int = Color.rgb(33, 33, 33),
        lineGap: Float = 14.5f,
        x: Float = MARGIN,
    ) {
        val p = paint(size, color = color)
        // Indented text gets less width: at x = MARGIN + 10, maxW is 505.
        val maxW = CONTENT_W - (x - MARGIN)
        for (ln in wrap(text, p, maxW)) line(ln, size, color = color, gapAfter = lineGap, x = x)
    }

    /**
     * Greedy word wrap per newline-separated paragraph. A word wider than maxWidth is put on its
     * own line without being broken. A blank paragraph produces no line.
     */
    private fun wrap(text: String, p: Paint, maxWidth: Float): List<String> {
        val out = mutableListOf<String>()
        for (para in text.split("\n")) {
            var cur = ""
            for (word in para.split(" ")) {
                val cand = if (cur.isEmpty()) word else "$cur $word"
                if (p.measureText(cand) <= maxWidth) cur = cand
                else { if (cur.isNotEmpty()) out.add(cur); cur = word }
            }
            if (cur.isNotEmpty()) out.add(cur)
        }
        return out
    }

    /** Builds the monthly report; returns the file written into the cache dir. */
    fun makePdf(context: Context, s: MonthSummary): File {
        val doc = PdfDocument()
        val pg = Pager(doc)
        val gray = Color.rgb(117, 117, 117)
        val brand = BrandPurple.toArgb()

        // Opens page 1, which the first canvas access below needs.
        pg.newPage()
        pg.line("Migraine Log — Monthly Report", size = 19f, bold = true, color = brand, gapAfter = 24f)
        pg.line(s.title(), size = 13f, bold = true, gapAfter = 20f)
        // Draws a 1.6pt rule at the cursor without calling ensure; it fits because it sits near
        // the top of page 1.
        pg.canvas.drawRect(MARGIN, pg.y, PAGE_W - MARGIN, pg.y + 1.6f, paint(1f, color = brand))
        pg.y += 14f

        // ---- Summary ----
        pg.line("SUMMARY", size = 10f, bold = true, color = gray, gapAfter = 16f)
        pg.line("Attacks recorded: ${s.totalAttacks}")
        pg.line("Days with an attack: ${s.attackDays}")
        // Locale.US forces a decimal point, so 7.25 prints as "7.3" whatever the device locale is.
        // A null average prints as a dash.
        pg.line("Average intensity: ${s.avgIntensity?.let { "%.1f".format(Locale.US, it) } ?: "—"} / 10")
        pg.line("Total duration: ${Fmt.duration(s.totalDurationMinutes)}")
        pg.line("Average duration: ${s.avgDurationMinutes?.let { Fmt.duration(it) } ?: "—"}")
        pg.y += 8f

        if (s.triggerCounts.isNotEmpty()) {
            pg.line("POSSIBLE TRIGGERS NOTED BY USER", size = 10f, bold = true, color = gray, gapAfter = 16f)
            for ((t, n) in s.triggerCounts) {
                // Only counts above 1 get the plural, so n = 1 reads "1 time" and n = 3 reads "3
                // times".
                pg.line("•  $t — $n time${if (n > 1) "s" else ""}", gapAfter = 14f)
            }
            pg.y += 8f
        }

        if (s.medicationCounts.isNotEmpty()) {
            pg.line("MEDICATION TAKEN (AS LOGGED)", size = 10f, bold = true, color = gray, gapAfter = 16f)
            for ((m, n) in s.medicationCounts) {
                pg.line("•  $m — $n time${if (n > 1) "s" else ""}", gapAfter = 14f)
            }
            pg.y += 8f
        }

        // ---- Detail rows ----
        pg.line("ATTACK DETAILS", size = 10f, bold = true, color = gray, gapAfter = 16f)
        if (s.attacks.isEmpty()) pg.line("No attacks were recorded in this month.")
        for (a in s.attacks.sortedBy { it.start }) {
            // Asks for 64pt up front, so an entry's heading and its first detail row start on the
            // same page.
            pg.ensure(64f)
            // The start shows date and time, the end shows time only, and a null end reads "not
            // ended".
            val when_ = "${Fmt.dateTime(a.start)}  →  ${a.end?.let { Fmt.time(it) } ?: "not ended"}"
            pg.line(when_, size = 10.5f, bold = true, gapAfter = 14f)
            val bits = mutableListOf<String>()
            bits.add("Duration: ${a.durationText()}")
            bits.add("Intensity: ${a.intensity ?: "—"}/10")
            if (a.locations.isNotEmpty()) bits.add("Location: ${a.locations.joinToString(", ")}")
            if (a.triggers.isNotEmpty()) bits.add("Possible triggers noted: ${a.triggers.joinToString(", ")}")
            pg.line(bits.joinToString("   ·   "), size = 9.5f, color = Color.rgb(66, 66, 66), gapAfter = 13f, x = MARGIN + 10)
            if (a.medications.isNotBlank()) {
                pg.wrapped(
                    "Medication: " + a.medications.lines().joinToString("; ") { it.trim() },
                    size = 9.5f, color = Color.rgb(66, 66, 66), x = MARGIN + 10,
                )
            }
            if (a.notes.isNotBlank()) {
                pg.wrapped("Notes: ${a.notes}", size = 9.5f, color = Color.rgb(66, 66, 66), x = MARGIN + 10)
            }
            pg.y += 6f
        }

        // Closes the last page; writeTo needs every page finished.
        pg.finish()
        val dir = File(context.cacheDir, "exports").apply { mkdirs() }
        // The month is zero-padded, so March 2024 gives migraine-report-2024-03.pdf. A later
        // export for the same month replaces it.
        val file = File(dir, "migraine-report-${s.year}-${"%02d".format(s.month)}.pdf")
        file.outputStream().use { doc.writeTo(it) }
        doc.close()
        return file
    }

    /** Opens the system share sheet for the given file. */
    fun shareFile(context: Context, file: File, mime: String, chooserTitle: String) {
        // The authority must match a FileProvider declared for this package, otherwise
        // getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(
            context, "${context.packageName}.fileprovider", file,
        )
        val send = Intent(Intent.ACTION_SEND).apply {
            type = mime
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // The read grant is also set on the chooser intent, so the app the user picks can open the
        // content URI.
        val chooser = Intent.createChooser(send, chooserTitle)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(chooser)
    }
}
