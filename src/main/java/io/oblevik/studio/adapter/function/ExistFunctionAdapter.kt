/*
 * Reports whether a function code clashes with an existing one, returning the clashing code or
 * empty.
 */
package io.oblevik.studio.adapter.function

import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.adapter.core.matrix.MpCrudService2Wrapper
import io.oblevik.studio.app.function.out.port.ExistFunctionEvent
import io.oblevik.studio.app.function.out.port.ExistFunctionPort
import java.util.Optional

class ExistFunctionAdapter(
    private val perspectiveProviderWrapper: PerspectiveProviderWrapper,
    private val mpCrudService2Wrapper: MpCrudService2Wrapper,
) : ExistFunctionPort {

    override fun handle(event: ExistFunctionEvent): Optional<String> =
        checkExisting(event, mpCrudService2Wrapper.findFunctionByNameCaseInsensitive(event.code))

    private fun checkExisting(event: ExistFunctionEvent, possibleOldCode: Optional<String>): Optional<String> {
        // Without an old code, the case-insensitive lookup result is returned as it is.
        val oldCode = event.oldCode ?: return possibleOldCode

        // Otherwise a clash is reported only when the found code, or the requested one if none was
        // found, differs from the old code ignoring case and the perspective provider says it
        // exists. For example, old code "abc" with found "ABC" gives empty.
        val code = possibleOldCode.orElseGet { event.code }
        val isCodeChanged = oldCode.lowercase() != code.lowercase()
        val isCodeInCache = perspectiveProviderWrapper.isFunctionExists(code)

        return if (isCodeChanged && isCodeInCache) {
            Optional.of(code)
        } else {
            Optional.empty()
        }
    }
}
