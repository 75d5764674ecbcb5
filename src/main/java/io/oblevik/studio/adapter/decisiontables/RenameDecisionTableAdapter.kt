/*
 * Renames a decision table. The new code is validated first, then the event is mapped to a
 * parameter DTO, and the parameter manager moves the table from its old code to the DTO's code
 * under an optional profile.
 */
package io.oblevik.studio.adapter.decisiontables

import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.adapter.decisiontables.mapper.ParameterDtoMapper
import io.oblevik.studio.adapter.decisiontables.validation.DecisionTableRenameValidator
import io.oblevik.studio.app.decisiontables.out.port.RenameDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.RenameDecisionTablePort

class RenameDecisionTableAdapter(
    private val decisionTableRenameValidator: DecisionTableRenameValidator,
    private val parameterManagerWrapper: ParameterManagerWrapper,
) : RenameDecisionTablePort {

    override fun handle(event: RenameDecisionTableEvent) {
        // The check applies to event.code, the new name, not oldCode, and it runs before mapping
        // and updateCode.
        decisionTableRenameValidator.validate(event.code)
        val parameterDto = ParameterDtoMapper.map(event)
        val profile = event.profileCode?.let { Profile(it) }
        parameterManagerWrapper.updateCode(
            event.oldCode,
            parameterDto.code,
            profile
        )
    }
}
