/*
 * Loads a whole file into a byte array, then deletes the file unless cleanup is false.
 */
package io.oblevik.studio.common.util

import java.io.File

object FileToByteArrayUtils {
    
    fun toBytes(file: File, cleanup : Boolean = true): ByteArray {
        val bytes = file.readBytes()
        if (file.exists() && cleanup) {
            file.delete()
        }
        return bytes
    }
    
}
