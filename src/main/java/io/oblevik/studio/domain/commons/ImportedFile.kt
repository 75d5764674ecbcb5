package io.oblevik.studio.domain.commons

import java.io.InputStream

/** A file a user uploads: its name and content. */
class ImportedFile(val originalFilename: String, private val content: ByteArray) {
    val inputStream: InputStream
        get() = content.inputStream()
}
