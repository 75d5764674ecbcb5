/*
 * Exports a snapshot to a byte array. A configuration is built from the event, and the core facade
 * runs the export asynchronously while handle blocks on it. The resulting zip file is then read
 * fully into memory. The working directory is deleted in a finally block whether the export
 * succeeds or fails. The elapsed time and byte count are logged only when content was produced.
 */
package io.oblevik.studio.adapter.snapshot

import io.github.oshai.kotlinlogging.KLogger
import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.common.utils.JobStopper
import io.oblevik.core.snapshot.configuration.exp.SnapshotConfiguration
import io.oblevik.core.snapshot.export.SnapshotExportResult
import io.oblevik.studio.adapter.core.snapshot.SnapshotFacadeWrapper
import io.oblevik.studio.app.exception.StudioInternalException
import io.oblevik.studio.app.snapshot.out.port.ExportSnapshotEvent
import io.oblevik.studio.app.snapshot.out.port.ExportSnapshotPort
import java.io.FileInputStream
import java.util.concurrent.CompletableFuture
import org.apache.commons.io.FileUtils
import org.springframework.util.StopWatch

class ExportSnapshotAdapter(
    private val snapshotFacadeWrapper: SnapshotFacadeWrapper,
    private val configurationFactory: ExportSnapshotConfigurationFactory
) : ExportSnapshotPort {

    companion object {
        private val logger: KLogger = KotlinLogging.logger {}
    }

    override fun handle(event: ExportSnapshotEvent): ByteArray {
        val configuration = configurationFactory.create(event.config)

        val watch = StopWatch()
        watch.start()
        val content = try {
            // join blocks the calling thread until the export finishes. If the future fails, the
            // error surfaces as an unchecked CompletionException.
            val result = export(configuration, event.profileCode).join()
            buildExportResult(result, configuration)
        } finally {
            FileUtils.deleteDirectory(configuration.workingDirectoryPath.toFile())
        }
        watch.stop()
        logger.info { "snapshot export completed in ${watch.totalTimeSeconds}s, size=${content.size} bytes" }

        return content
    }

    private fun export(
        configuration: SnapshotConfiguration,
        profileCode: String
    ): CompletableFuture<SnapshotExportResult> {
        return snapshotFacadeWrapper.exportSnapshot(configuration, profileCode, JobStopper.working())
    }

    private fun buildExportResult(result: SnapshotExportResult, configuration: SnapshotConfiguration): ByteArray {
        return when {
            // An unsuccessful result becomes a StudioInternalException carrying the result's
            // message, so no partial content is ever returned.
            result.isExportSuccessful() -> buildSuccessResult(result, configuration)
            else -> throw StudioInternalException("Export snapshot failed. Reason: ${result.message}")
        }
    }

    private fun buildSuccessResult(result: SnapshotExportResult, configuration: SnapshotConfiguration): ByteArray {
        return try {
            getContent(result)
        } finally {
            FileUtils.deleteDirectory(configuration.workingDirectoryPath.toFile())
        }
    }

    private fun getContent(result: SnapshotExportResult): ByteArray {
        // use closes the stream even if readAllBytes throws. The whole zip is held in a single
        // array, so its size is limited by available heap.
        return with (FileInputStream(result.snapshotZipPath.toFile())) {
            use { it.readAllBytes() }
        }
    }

}
