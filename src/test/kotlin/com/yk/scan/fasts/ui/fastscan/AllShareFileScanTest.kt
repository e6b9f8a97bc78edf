/*
 * Checks that AllShareFileScan.imageToPDF appends each image as a new page of the PDF at the given
 * path, with the page size taken from the image's JPEG frame header. The output is read as Latin-1
 * text and searched for the header, the page count and each media box.
 */
package com.yk.scan.fasts.ui.fastscan

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class AllShareFileScanTest {

    // A baseline JPEG header carrying only the frame size (SOF0), enough for the PDF writer.
    private fun jpeg(dir: File, name: String, width: Int, height: Int) = File(dir, name).apply {
        writeBytes(byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 0xC0.toByte(), 0, 11, 8,
            (height shr 8).toByte(), height.toByte(), (width shr 8).toByte(), width.toByte(), 3, 0, 0, 0,
            0xFF.toByte(), 0xD9.toByte()))
    }

    @Test
    fun eachImageBecomesThePdfsNextPage() {
        val dir = Files.createTempDirectory("pdf").toFile()
        val pdf = File(dir, "doc.pdf")
        // a.png holds JPEG bytes, yet its page still gets a 300 by 400 box, so the size comes from
        // the file's content and not its name.
        AllShareFileScan.imageToPDF(jpeg(dir, "a.png", 300, 400).path, pdf.path)
        AllShareFileScan.imageToPDF(jpeg(dir, "b.jpg", 640, 480).path, pdf.path)

        // ISO-8859-1 maps each byte to one character, so binary streams do not break the text
        // search.
        val text = String(pdf.readBytes(), Charsets.ISO_8859_1)
        assertTrue(text.startsWith("%PDF-1.4"))
        assertTrue(text.contains("/Count 2"))
        assertTrue(text.contains("/MediaBox [0 0 300 400]"))
        assertTrue(text.contains("/MediaBox [0 0 640 480]"))
        // A new file at the same path starts again from one page.
        pdf.delete()
        AllShareFileScan.imageToPDF(jpeg(dir, "c.jpg", 10, 20).path, pdf.path)
        // The trailing space in the pattern keeps /Type /Pages from matching, so exactly one page
        // object is counted.
        assertEquals(1, Regex("/Type /Page ").findAll(String(pdf.readBytes(), Charsets.ISO_8859_1)).count())
    }
}
