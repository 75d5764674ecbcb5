/*
 * Provides lookups of element history by code for three element kinds. Each public method fixes an
 * MpElementType and passes through one private helper to HistoryService.findHistory.
 */
package io.oblevik.studio.adapter.core.history

import io.oblevik.core.mp.api.dto.worksession.MpElementType
import io.oblevik.core.mp.api.dto.worksession.WorkSessionElementHistoryDto
import io.oblevik.core.mp.service.history.HistoryService

class HistoryServiceWrapper(private val historyService: HistoryService) {


    /**
     * Decision tables are looked up under the PARAMETER element type, so a decision table code is
     * matched against parameter history.
     */
    fun getDecisionTableHistory(code: String): List<WorkSessionElementHistoryDto> {
        return getHistory(code, MpElementType.PARAMETER)
    }

    fun getFunctionHistory(code: String): List<WorkSessionElementHistoryDto> {
        return getHistory(code, MpElementType.FUNCTION)
    }

    fun getFlowHistory(code: String): List<WorkSessionElementHistoryDto> {
        return getHistory(code, MpElementType.FLOW)
    }

    private fun getHistory(code: String, type: MpElementType): List<WorkSessionElementHistoryDto> {
        return historyService.findHistory(code, type)
    }
}
