/*
 * Duplicates a parameter under a new code. It loads the original for the event's profile, copies
 * it, and hands both the original and the copy to the wrapper's clone for the target profile.
 */
package io.oblevik.studio.adapter.decisiontables

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.app.decisiontables.out.port.DuplicateDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.DuplicateDecisionTablePort

class DuplicateDecisionTableAdapter(private val parameterManagerWrapper: ParameterManagerWrapper) :
    DuplicateDecisionTablePort {

    override fun handle(event: DuplicateDecisionTableEvent) {
        val originalParameter = parameterManagerWrapper.getParameterOrThrow(event.originalCode, event.profileCode);
        val dto = originalParameter.duplicate(event.code)
        // Only slave copies get the target profile code written onto the DTO. Other copies keep
        // whatever profile code the copy holds.
        if (dto.isSlave) {
            dto.profileCode = event.targetProfileCode;
        }
        parameterManagerWrapper.clone(originalParameter, dto, event.targetProfileCode);
    }

    /**
     * Sets id to 0 and the new code on the object returned by copy(). All other fields stay as
     * copy() produced them.
     */
    private fun ParameterDto.duplicate(newCode: String): ParameterDto =
        copy().apply {
            id = 0
            code = newCode
        }
}
