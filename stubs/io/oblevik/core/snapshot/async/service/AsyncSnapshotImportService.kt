// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.snapshot.async.service

import io.oblevik.core.snapshot.async.dto.AsyncSnapshotImportJobDto
import io.oblevik.core.snapshot.async.dto.NewAsyncSnapshotImportJobDto
import java.io.InputStream
import java.util.Optional
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import org.springframework.stereotype.Service

/** The snapshot import jobs handed in to run later, each with the snapshot file it was given. */
@Service
class AsyncSnapshotImportService {

    private val jobs = ConcurrentHashMap<Int, AsyncSnapshotImportJobDto>()
    private val nextId = AtomicInteger()

    fun create(input: NewAsyncSnapshotImportJobDto, payload: InputStream): AsyncSnapshotImportJobDto {
        val job = AsyncSnapshotImportJobDto(nextId.incrementAndGet(), input, payload.use { it.readBytes() })
        jobs[job.id] = job
        return job
    }

    fun findById(id: Int): Optional<AsyncSnapshotImportJobDto> = Optional.ofNullable(jobs[id])

    fun findAll(): List<AsyncSnapshotImportJobDto> = jobs.values.sortedBy { it.id }
}
