package io.oblevik.studio.common.util

import java.nio.file.Path

/** Removes the temporary files and directories of an import once it is done. */
object TemporaryDirectoryService {
    fun deleteDirectory(path: Path) {
        path.toFile().deleteRecursively()
    }
}
