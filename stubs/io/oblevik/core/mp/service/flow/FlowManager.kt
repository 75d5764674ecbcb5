// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.flow

import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.api.dto.worksession.MpElementType
import io.oblevik.core.mp.service.FunctionVersionsManager
import io.oblevik.core.mp.service.ImportResult
import io.oblevik.core.mp.service.worksession.WorkSessionService
import org.springframework.stereotype.Service

/** The flows: functions of type flow, kept apart from the other functions. */
@Service
class FlowManager(workSessionService: WorkSessionService) : FunctionVersionsManager(MpElementType.FLOW, workSessionService) {

    fun getFlow(id: Int): FunctionDto? = byId(id)

    fun createOrUpdateFlow(dto: FunctionDto, profileCode: String?) {
        createOrUpdate(dto, profileCode)
    }

    fun markFlowToDelete(id: Int) = markToDelete(id)

    fun importFlow(dto: FunctionDto, profileCode: String?): ImportResult = import(dto, profileCode)
}
