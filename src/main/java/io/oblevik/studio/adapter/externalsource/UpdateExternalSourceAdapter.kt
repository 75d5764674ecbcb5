/*
 * Saves the event's external-source definition on the parameter named by its code through the
 * parameter manager, then reports success.
 */
package io.oblevik.studio.adapter.externalsource

import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.app.externalsource.dto.UpdateExternalSourceResult
import io.oblevik.studio.app.externalsource.out.port.UpdateExternalSourceEvent
import io.oblevik.studio.app.externalsource.out.port.UpdateExternalSourcePort

class UpdateExternalSourceAdapter(
    private val parameterManagerWrapper: ParameterManagerWrapper
) : UpdateExternalSourcePort {

    override fun handle(event: UpdateExternalSourceEvent): UpdateExternalSourceResult {
        // A null profile code gives a null Profile. SUCCESS is returned only when the update call
        // returns without throwing.
        val profile = event.profileCode?.let { Profile(it) }

        parameterManagerWrapper.updateExternalSourceDefinition(event.code,event.externalSource,profile)

        return UpdateExternalSourceResult.SUCCESS
    }
}
