package io.oblevik.studio.app.utils

import io.oblevik.studio.common.util.TemporaryDirectoryService
import io.oblevik.studio.domain.commons.ImportedFile
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.Paths
import java.nio.file.StandardCopyOption
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

/** Zips that users upload, and the entries in them, by the kind of file they hold. */
object ZipFileUtils {

    fun isXlsx(entry: ZipEntry): Boolean = hasExtension(entry, ".xlsx")

    fun isZip(entry: ZipEntry): Boolean = hasExtension(entry, ".zip")

    fun isOnnxModel(entry: ZipEntry): Boolean = hasExtension(entry, ".onnx")

    /** Stores the uploaded zip in a temporary file, opens it and hands it to [read]. */
    fun convert(file: ImportedFile, read: ZipFile.(ZipFile) -> Unit): ZipFile = file.inputStream.use { open(it, read) }

    /** Stores the zip [entry] of [zipFile] in a temporary file, opens it and hands it to [read]. */
    fun convert(zipFile: ZipFile, entry: ZipEntry, read: ZipFile.(ZipFile) -> Unit): ZipFile =
        zipFile.getInputStream(entry).use { open(it, read) }

    private fun open(content: InputStream, read: ZipFile.(ZipFile) -> Unit): ZipFile {
        // deleteOnExit is only a fallback; discard removes the file earlier.
        val path = Files.createTempFile("studio-import", ".zip")
        path.toFile().deleteOnExit()
        Files.copy(content, path, StandardCopyOption.REPLACE_EXISTING)
        return ZipFile(path.toFile()).also {
            // If read fails, the zip is closed and its file deleted before rethrowing; on success
            // the caller owns the zip and must discard it.
            try { it.read(it) } catch (e: Exception) { discard(it); throw e }
        }
    }

    /** Closes a zip that [convert] opened and deletes its temporary file. */
    fun discard(zipFile: ZipFile) {
        zipFile.close()
        TemporaryDirectoryService.deleteDirectory(Paths.get(zipFile.name))
    }

    /**
     * Directories never match, and case is ignored: "A.XLSX" counts as xlsx.
     */
    private fun hasExtension(entry: ZipEntry, extension: String) = !entry.isDirectory && entry.name.endsWith(extension, ignoreCase = true)
}
