package io.oblevik.studio.common.util

import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Writes entries into a zip archive held in memory. */
object ZipCreator {

    /** A file of the archive: its path and what writes its content. */
    class Entry(val name: String, val content: OutputStream.() -> Unit)

    fun create(entries: List<Entry>): ByteArrayOutputStream {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { zip ->
            entries.forEach { entry ->
                zip.putNextEntry(ZipEntry(entry.name))
                entry.content(zip)
                zip.closeEntry()
            }
        }
        return bytes
    }
}
