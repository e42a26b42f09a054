// Stand-in for Android's native PDF writer, which has no native peer under Robolectric: a shadow of
// android.graphics.pdf.PdfDocument that draws each page onto a white bitmap and writes the bitmaps,
// one a page, as a PDF with PDFBox. Compiled with the tests and named in robolectric.properties.
package com.velradex.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.pdf.PdfDocument
import java.awt.image.BufferedImage
import java.io.OutputStream
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@Implements(PdfDocument::class)
class ShadowPdfDocument {
    private val pages = mutableListOf<Bitmap>()

    @Implementation
    fun startPage(info: PdfDocument.PageInfo): PdfDocument.Page {
        val bitmap = Bitmap.createBitmap(info.pageWidth, info.pageHeight, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        pages += bitmap
        return ReflectionHelpers.callConstructor(PdfDocument.Page::class.java,
            ClassParameter.from(Canvas::class.java, Canvas(bitmap)),
            ClassParameter.from(PdfDocument.PageInfo::class.java, info))
    }

    /**
     * finishPage does nothing here, so a wrong or repeated page goes unnoticed; Android's
     * PdfDocument throws for a page that is not the current one.
     */
    @Implementation
    fun finishPage(page: PdfDocument.Page) = Unit

    @Implementation
    fun writeTo(out: OutputStream) {
        PDDocument().use { doc ->
            for (b in pages) {
                val pixels = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }
                val image = BufferedImage(b.width, b.height, BufferedImage.TYPE_INT_RGB)
                image.setRGB(0, 0, b.width, b.height, pixels, 0, b.width)
                val page = PDPage(PDRectangle(b.width.toFloat(), b.height.toFloat()))
                doc.addPage(page)
                PDPageContentStream(doc, page).use { it.drawImage(LosslessFactory.createFromImage(doc, image), 0f, 0f) }
            }
            doc.save(out)
        }
    }

    /**
     * close does nothing here, while Android's frees the document and makes later calls throw.
     */
    @Implementation
    fun close() = Unit
}
