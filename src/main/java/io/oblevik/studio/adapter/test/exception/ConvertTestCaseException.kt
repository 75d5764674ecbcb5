/*
 * Signals a failed test-case conversion: the text gets a prefix, while the raw message travels as
 * the argument.
 */
package io.oblevik.studio.adapter.test.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class ConvertTestCaseException(errorMessage: String) :
    StudioException("Conversion error: $errorMessage", MessageCode.CONVERT_TEST_CASE_ERROR, errorMessage)
