/*
 * Starts editing a decision table. The event's code, empty-matrix flag and optional profile go
 * straight to the parameter manager's beginEdit, and the handler carries SessionBinder with
 * shouldCreateNew set to false.
 */
package io.oblevik.studio.adapter.decisiontables

import io.oblevik.studio.adapter.common.session.SessionBinder
import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.app.decisiontables.out.port.OpenDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.OpenDecisionTablePort

open class OpenDecisionTableAdapter(
    private val parameterManagerWrapper: ParameterManagerWrapper,
) : OpenDecisionTablePort {

    @SessionBinder(shouldCreateNew = false)
    override fun handle(event: OpenDecisionTableEvent) {
        // A null profile code gives a null profile, not a Profile with an empty code.
        val profile = event.profileCode?.let { Profile(it) }
        parameterManagerWrapper.beginEdit(
            event.code,
            event.emptyMatrix,
            profile
        )
    }
}
