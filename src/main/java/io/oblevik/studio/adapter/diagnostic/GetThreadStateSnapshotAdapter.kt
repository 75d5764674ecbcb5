/*
 * Answers a thread-state snapshot request. It builds a filter from the event's time range and
 * instance id, then asks the wrapper for the latest matching snapshot. It copies that snapshot
 * into the application result type, with one entry per thread carrying its id, name, state and CPU
 * and user times. Returns null when no snapshot matches.
 */
package io.oblevik.studio.adapter.diagnostic

import io.oblevik.core.diagnostic.dao.FindDiagnosticThreadStateSnapshotByFilter
import io.oblevik.studio.adapter.core.diagnostic.DiagnosticThreadStateSnapshotServiceWrapper
import io.oblevik.studio.app.diagnostic.dto.GetThreadStateSnapshotResult
import io.oblevik.studio.app.diagnostic.out.port.GetThreadStateSnapshotEvent
import io.oblevik.studio.app.diagnostic.out.port.GetThreadStateSnapshotPort

class GetThreadStateSnapshotAdapter(
    private val wrapper: DiagnosticThreadStateSnapshotServiceWrapper
) : GetThreadStateSnapshotPort {

    override fun handle(event: GetThreadStateSnapshotEvent): GetThreadStateSnapshotResult? {
        val filter = FindDiagnosticThreadStateSnapshotByFilter.builder()
            .timestampFrom(event.timestampFrom)
            .timestampTo(event.timestampTo)
            .instanceId(event.instanceId)
            .build()
        // The safe call passes a null from findLatest straight through instead of building an
        // empty result, and the thread entries keep the order of the snapshot's list.
        return wrapper.findLatest(filter)?.let { dto ->
            GetThreadStateSnapshotResult(
                dto.instanceId(),
                dto.createDate(),
                dto.threads().map { entry ->
                    GetThreadStateSnapshotResult.ThreadEntryResult(
                        entry.id(),
                        entry.name(),
                        entry.state(),
                        entry.cpuTimeMs(),
                        entry.userTimeMs()
                    )
                }
            )
        }
    }
}
