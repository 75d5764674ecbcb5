/*
 * Reports a decision table whose name clashes with a requested code, returning the clashing name
 * or an empty Optional. The case-insensitive lookup by name runs first. checkExisting then applies
 * different rules for creation, where there is no oldCode, and for renaming.
 */
package io.oblevik.studio.adapter.decisiontables

import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.app.decisiontables.out.port.ExistDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.ExistDecisionTablePort
import java.util.Optional

class ExistDecisionTableAdapter(private val parameterManagerWrapper: ParameterManagerWrapper) : ExistDecisionTablePort {

    override fun handle(event: ExistDecisionTableEvent): Optional<String> {
        val possibleOldCode = parameterManagerWrapper.findParameterByNameCaseInsensitive(event.code)
            .map { it.name }

        return checkExisting(event, possibleOldCode)
    }

    private fun checkExisting(event: ExistDecisionTableEvent, possibleOldCode: Optional<String>): Optional<String> {
        if (event.oldCode != null) {
            val paramCode = possibleOldCode.orElseGet { event.code }
            // The comparison ignores case, so renaming Rates to rates counts as unchanged and
            // returns empty even if the name exists.
            val codeChanged = event.oldCode?.lowercase() != event.code.lowercase()
            val exists = parameterManagerWrapper.exists(paramCode)
            // Example: oldCode A, code B and a stored name b give paramCode b, which is reported
            // when exists(b) is true.
            return if (codeChanged && exists) Optional.of(paramCode)
            else Optional.empty()
        }
        // Without an oldCode, any case-insensitive name match is reported as it is.
        return possibleOldCode
    }
}
