// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.snapshot.async.service

import io.oblevik.core.snapshot.SnapshotFacade
import io.oblevik.core.snapshot.TmpDirResolver
import io.oblevik.core.snapshot.async.dto.AsyncSnapshotImportJobDto
import io.oblevik.core.snapshot.async.dto.AsyncSnapshotImportJobStatus
import io.oblevik.core.snapshot.async.dto.NewAsyncSnapshotImportJobDto
import io.oblevik.core.snapshot.configuration.imp.ImportConfiguration
import io.oblevik.core.snapshot.lock.ImportSnapshotLockService
import java.io.InputStream
import java.nio.file.Files
import java.time.LocalDateTime
import java.util.Optional
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.core.task.TaskExecutor
import org.springframework.stereotype.Service
import org.springframework.util.FileSystemUtils

/**
 * The snapshot imports handed in to run later. Creating a job takes its owner's import lock (refused while the owner's
 * previous import runs); the job then runs on the engine's executor, imports the snapshot (autocommitted) and releases
 * the lock, ending finished with the id of its import history entry, or failed with the error.
 */
@Service
class AsyncSnapshotImportService(
    private val snapshotFacade: SnapshotFacade,
    private val lockService: ImportSnapshotLockService,
    @Qualifier("mppExecutor") private val executor: TaskExecutor
) {

    private class Job(val id: Int, val input: NewAsyncSnapshotImportJobDto, val createdAt: LocalDateTime) {
        @Volatile var status = AsyncSnapshotImportJobStatus.PENDING
        @Volatile var updatedAt: LocalDateTime = createdAt
        @Volatile var errorMessage: String? = null
        @Volatile var importHistoryId: Int? = null

        fun update(status: AsyncSnapshotImportJobStatus) {
            updatedAt = LocalDateTime.now()
            this.status = status
        }

        fun dto() = AsyncSnapshotImportJobDto(id, status, input, INSTANCE_ID, updatedAt, errorMessage, createdAt, updatedAt, importHistoryId)
    }

    private val jobs = ConcurrentHashMap<Int, Job>()
    private val nextId = AtomicInteger()

    fun create(input: NewAsyncSnapshotImportJobDto, payload: InputStream): AsyncSnapshotImportJobDto {
        val content = payload.use { it.readBytes() }
        lockService.acquire(input.fileName, input.ownerUsername)
        val job = Job(nextId.incrementAndGet(), input, LocalDateTime.now())
        jobs[job.id] = job
        try {
            executor.execute { run(job, content) }
        } catch (e: RuntimeException) {
            lockService.release(input.ownerUsername)
            throw e
        }
        return job.dto()
    }

    fun findById(id: Int): Optional<AsyncSnapshotImportJobDto> = Optional.ofNullable(jobs[id]?.dto())

    fun findAll(): List<AsyncSnapshotImportJobDto> = jobs.values.sortedBy { it.id }.map { it.dto() }

    private fun run(job: Job, content: ByteArray) {
        job.update(AsyncSnapshotImportJobStatus.RUNNING)
        val workspace = TmpDirResolver.TMP_DIR.resolve("snapshot").resolve("async").resolve(job.id.toString())
        try {
            val zip = Files.createDirectories(workspace).resolve("snapshot.zip").also { Files.write(it, content) }
            val configuration = ImportConfiguration(zip).apply { autocommitEnabled = true }
            val result = snapshotFacade.importSnapshot(configuration, job.input.ownerUsername, job.input.fileName)
            job.importHistoryId = result.importHistoryId
            job.update(AsyncSnapshotImportJobStatus.FINISHED)
        } catch (e: Exception) {
            job.errorMessage = e.message ?: e.toString()
            job.update(AsyncSnapshotImportJobStatus.FAILED)
        } finally {
            FileSystemUtils.deleteRecursively(workspace)
            lockService.release(job.input.ownerUsername)
        }
    }

    private companion object {
        const val INSTANCE_ID = "local"
    }
}
