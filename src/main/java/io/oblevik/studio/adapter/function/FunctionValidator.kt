/*
 * Validates a rename request before it is applied: the old code must exist in the profile, and the
 * new code must fit the length limit, match the allowed pattern and not already exist. Existence
 * is checked through PerspectiveProviderWrapper. The checks run in a fixed order and the first
 * failure throws, so later checks are skipped.
 */
package io.oblevik.studio.adapter.function

import io.oblevik.studio.adapter.common.session.SessionBinder
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.app.exception.FunctionAlreadyExistsException
import io.oblevik.studio.app.exception.FunctionCodeExceedsMaxLengthStudioException
import io.oblevik.studio.app.exception.FunctionNotFoundStudioException
import io.oblevik.studio.app.exception.FunctionWrongCodeStudioException
import io.oblevik.studio.app.function.out.port.RenameFunctionEvent

class FunctionValidator(
    private val perspectiveProviderWrapper: PerspectiveProviderWrapper,
) {

    /**
     * One or more word characters, dots or hyphens. matches requires the whole string to fit, so
     * "calc.total-v2" passes while "a b" or an empty code fails.
     */
    private val allowedCodePattern = """[\w.-]+""".toRegex()

    @SessionBinder
    fun validate(event: RenameFunctionEvent) {
        checkExists(event.oldCode, event.profileCode)
        // Length is checked before the pattern, so an over-long code reports the length error even
        // if it also has bad characters.
        checkCodeLength(event.newCode)
        checkAllowedCodePattern(event.newCode)
        // If newCode equals oldCode, the earlier existence check has already confirmed that the
        // code exists, so this throws FunctionAlreadyExistsException.
        checkIsDuplicate(event.newCode, event.profileCode)
    }

    private fun checkIsDuplicate(code: String, profileCode: String) {
        if (exists(code, profileCode)) throw FunctionAlreadyExistsException(code)
    }

    private fun checkExists(code: String, profileCode: String) {
        if (!exists(code, profileCode)) throw FunctionNotFoundStudioException(code)
    }

    private fun exists(code: String, profileCode: String): Boolean {
        return perspectiveProviderWrapper.isFunctionExists(code, profileCode)
    }

    private fun checkCodeLength(code: String) {
        // A 200-character code passes, while 201 characters throws.
        if (code.length > MAX_CODE_LENGTH) {
            throw FunctionCodeExceedsMaxLengthStudioException(code, MAX_CODE_LENGTH)
        }
    }

    private fun checkAllowedCodePattern(code: String) {
        if (!allowedCodePattern.matches(code)) {
            throw FunctionWrongCodeStudioException(code, MAX_CODE_LENGTH)
        }
    }

    companion object {
        private const val MAX_CODE_LENGTH = 200
    }
}
