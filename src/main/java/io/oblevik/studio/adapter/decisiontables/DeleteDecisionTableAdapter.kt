/*
 * Handles a delete event by passing all its codes and its profile code to the wrapper's
 * markParameterToDeleteConsideringAliases; the adapter decides nothing itself and returns no
 * result.
 */
package io.oblevik.studio.adapter.decisiontables

import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.app.decisiontables.out.port.DeleteDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.DeleteDecisionTablePort

class DeleteDecisionTableAdapter(private val parameterManagerWrapper: ParameterManagerWrapper) : DeleteDecisionTablePort {

    override fun handle(event: DeleteDecisionTableEvent) {
        parameterManagerWrapper.markParameterToDeleteConsideringAliases(event.codes, event.profileCode)
    }

}
