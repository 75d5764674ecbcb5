// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.history

import io.oblevik.core.mp.api.dto.worksession.MpElementType
import io.oblevik.core.mp.api.dto.worksession.WorkSessionElement
import io.oblevik.core.mp.api.dto.worksession.WorkSessionElementHistoryDto
import io.oblevik.core.mp.service.worksession.WorkSessionService
import org.springframework.stereotype.Service

/** The history of an element: every change recorded for its code, newest first, with the state before and after. */
@Service
class HistoryService(private val workSessionService: WorkSessionService) {

    fun findHistory(code: String, type: MpElementType): List<WorkSessionElementHistoryDto> {
        val changes = workSessionService.changesOf(type, code)
        return changes.mapIndexed { i, change ->
            val before = changes.getOrNull(i - 1)
            WorkSessionElementHistoryDto(
                change.id,
                workSessionService.authorOf(change),
                workSessionService.statusOf(change),
                change.createDate,
                change.operation,
                workSessionService[change.sessionId]?.description,
                null,
                change.elementId,
                change.region,
                before?.let { state(it) },
                state(change),
                change.profileCode
            )
        }.reversed()
    }

    private fun state(change: WorkSessionElement) = WorkSessionElementHistoryDto.State(
        change.elementCode, change.region?.substringBefore('/'), change.region?.substringAfter('/', ""), change.elementId.toString()
    )
}
