/*
 * Checks whether a flow code clashes with an existing one and returns the clashing code, or an
 * empty Optional if there is none. handle looks up a function by case-insensitive name, and the
 * event's old code decides what counts as a clash.
 */
package io.oblevik.studio.adapter.flow

import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.adapter.core.matrix.MpCrudService2Wrapper
import io.oblevik.studio.app.flow.out.port.ExistFlowEvent
import io.oblevik.studio.app.flow.out.port.ExistFlowPort

import java.util.Optional

class ExistFlowAdapter(
    private val mpCrudService2Wrapper: MpCrudService2Wrapper,
    private val perspectiveProviderWrapper: PerspectiveProviderWrapper
) : ExistFlowPort {

    override fun handle(event: ExistFlowEvent): Optional<String> {
        val possibleOldCode = mpCrudService2Wrapper.findFunctionByNameCaseInsensitive(event.code)
        return event.checkExisting(possibleOldCode)
    }

    private fun ExistFlowEvent.checkExisting(possibleOldCode: Optional<String>): Optional<String> {
        // Without an old code, any match is the clash. With an old code, the code found (or the
        // event code) must differ from it ignoring case and must exist in the provider. For
        // example, old code "A" with match "a" gives empty.
        return if (oldCode != null) {
            val paramCode = possibleOldCode.orElseGet { code }
            val codeChanged = oldCode?.lowercase() != paramCode.lowercase()
            val isCodeInCache = perspectiveProviderWrapper.isFlowExists(paramCode)
            if (codeChanged && isCodeInCache) Optional.of(paramCode) else Optional.empty()
        } else {
            possibleOldCode
        }
    }

}
