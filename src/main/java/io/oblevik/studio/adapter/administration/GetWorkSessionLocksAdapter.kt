/*
 * Lists all work-session locks from the wrapper and maps each core lock DTO into an
 * application-layer result, keeping the wrapper's order.
 */
package io.oblevik.studio.adapter.administration

import io.oblevik.core.mp.service.worksession.WorkSessionLockDto
import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.app.administration.dto.WorkSessionLockResult
import io.oblevik.studio.app.administration.out.port.GetWorkSessionLocksEvent
import io.oblevik.studio.app.administration.out.port.GetWorkSessionLocksPort

class GetWorkSessionLocksAdapter(
    private val workSessionServiceWrapper: WorkSessionServiceWrapper
) : GetWorkSessionLocksPort {
    /**
     * The event carries nothing used here; every lock is returned, and an empty list stays empty.
     */
    override fun handle(event: GetWorkSessionLocksEvent): List<WorkSessionLockResult> =
        workSessionServiceWrapper.getAllLocks().map { it.toResult() }

    /**
     * Copies the session id, server id and acquisition date unchanged; no other field of the DTO
     * is passed on.
     */
    private fun WorkSessionLockDto.toResult() = WorkSessionLockResult(
        workSessionId = workSessionId,
        serverId = serverId,
        acquireLockDate = acquireLockDate
    )
}
