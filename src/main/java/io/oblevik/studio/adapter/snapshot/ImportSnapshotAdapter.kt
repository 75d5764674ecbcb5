/*
 * Imports an uploaded snapshot archive under a per-user import lock. handle acquires the lock,
 * writes the stream into a fresh temporary directory, builds an ImportConfiguration and passes the
 * archive to the snapshot facade, blocking until its future completes. Once the lock is held, the
 * temporary directory is deleted and the lock released for the current user login, whether the
 * import succeeds or fails.
 */
package io.oblevik.studio.adapter.snapshot

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.adapter.core.snapshot.ImportSnapshotLockServiceWrapper
import io.oblevik.studio.adapter.core.snapshot.SnapshotFacadeWrapper
import io.oblevik.studio.adapter.snapshot.converter.ConfigOverwrittenMapper
import io.oblevik.studio.app.security.SecurityProvider
import io.oblevik.studio.app.snapshot.dto.ImportSnapshotResult
import io.oblevik.studio.app.snapshot.out.port.ImportSnapshotEvent
import io.oblevik.studio.app.snapshot.out.port.ImportSnapshotPort
import java.io.IOException
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CompletableFuture
import org.apache.commons.io.FileUtils
import org.springframework.util.FileSystemUtils
import io.oblevik.core.snapshot.TmpDirResolver
import io.oblevik.core.snapshot.configuration.imp.ImportConfiguration
import io.oblevik.core.snapshot.imp.SnapshotImportResult

/**
 * This a implementation of [ImportSnapshotPort]. It uses SnapshotFacade to execute snapshot import. Before
 * implementation is triggered, it acquires import lock.
 */
class ImportSnapshotAdapter(
    private val snapshotFacadeWrapper: SnapshotFacadeWrapper,
    private val importSnapshotLockServiceWrapper: ImportSnapshotLockServiceWrapper,
    private val securityProvider: SecurityProvider
) : ImportSnapshotPort {

    /**
     * Each import works in a subdirectory of TMP_DIR/snapshot/import named after the current epoch
     * milliseconds.
     */
    companion object {
        private val logger = KotlinLogging.logger {}

        private const val SNAPSHOT_DIR = "snapshot"
        private const val IMPORT_DIR = "import"
        private const val CONSIDER_CONFIG_FILE = true

        private val SNAPSHOT_IMPORT_TMP_PATH = TmpDirResolver.TMP_DIR.resolve(SNAPSHOT_DIR)
            .resolve(IMPORT_DIR)
    }

    /**
     * Locking runs before importSnapshot, so a lock conflict fails before any file is written and
     * never reaches the release in its finally block.
     */
    override fun handle(event: ImportSnapshotEvent): ImportSnapshotResult {
        acquireLock(event)
        return importSnapshot(event)
    }

    /**
     * Translates the core lock exception into this package's ImportSnapshotLockedException,
     * wrapping the original.
     */
    private fun acquireLock(event: ImportSnapshotEvent) {
        try {
            importSnapshotLockServiceWrapper.acquire(event.fileName, securityProvider.currentUserLogin)
        } catch (exc: io.oblevik.core.snapshot.lock.ImportSnapshotLockedException) {
            throw ImportSnapshotLockedException(exc)
        }
    }

    private fun importSnapshot(event: ImportSnapshotEvent): ImportSnapshotResult {
        val tmpWorkspace = getUniqueImportTmpDirectory()

        // join blocks until the facade finishes, so cleanup and lock release in finally run only
        // after the import completes; failures come out of join as CompletionException.
        return try {
            Files.createDirectories(tmpWorkspace)
            val zipPath = writeToFile(event.inputStream, tmpWorkspace, event.fileName)
            val importSnapshot = importSnapshot(zipPath, event)

            ImportSnapshotResultConverter.convert(importSnapshot.join())
        } finally {
            // removeDirectory only logs an IOException, so a cleanup error cannot skip the lock
            // release on the next line.
            removeDirectory(tmpWorkspace)
            importSnapshotLockServiceWrapper.release(securityProvider.currentUserLogin)
        }
    }

    private fun importSnapshot(
        zipPath: Path, event: ImportSnapshotEvent
    ): CompletableFuture<SnapshotImportResult> =
        snapshotFacadeWrapper.importSnapshot(
            createConfiguration(zipPath, event), event.profileCode, zipPath.toString()
        )

    /**
     * Creates import configuration for SnapshotTool.
     */
    private fun createConfiguration(path: Path, event: ImportSnapshotEvent): ImportConfiguration {
        // considerConfigFile is fixed to true; autocommit and config overwrite come from the
        // event, the latter converted by ConfigOverwrittenMapper.
        return ImportConfiguration(path).apply {
            autocommitEnabled = event.autocommit
            considerConfigFile = CONSIDER_CONFIG_FILE
            configOverwritten = ConfigOverwrittenMapper.mapConfigOverwritten(event.configOverwritten)
        }
    }

    private fun writeToFile(
        inputStream: InputStream, tmpDir: Path, fileName: String
    ): Path =
        inputStream.use {
            resolveInsideDirectory(tmpDir, fileName).also { zipPath -> FileUtils.copyInputStreamToFile(it, zipPath.toFile()) }
        }

    /**
     * Keeps the file name inside the directory: after normalizing, "a.zip" gives base/a.zip, while
     * "../a.zip" lands outside and "." equals the base, so require throws
     * IllegalArgumentException.
     */
    private fun resolveInsideDirectory(directory: Path, fileName: String): Path {
        val baseDir = directory.normalize()
        val resolved = baseDir.resolve(fileName).normalize()
        require(resolved.startsWith(baseDir) && resolved != baseDir) { "Invalid snapshot file name: $fileName" }
        return resolved
    }

    private fun getUniqueImportTmpDirectory() =
        SNAPSHOT_IMPORT_TMP_PATH.resolve(System.currentTimeMillis().toString())

    private fun removeDirectory(directoryPath: Path) {
        // The existence check covers a failure before createDirectories made the workspace.
        if (Files.exists(directoryPath)) {
        try {
            FileSystemUtils.deleteRecursively(directoryPath)
        } catch (exc: IOException) {
            logger.error {
                "There was an error while trying to remove a snapshot export working directory. Error: ${exc::class.java.simpleName}. Message: ${exc.message}"
            }
        }
        }
    }
}
