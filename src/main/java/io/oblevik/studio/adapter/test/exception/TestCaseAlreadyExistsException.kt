/*
 * Signals a duplicate test-case name, passing the name both inside the text and as the
 * message-code argument.
 */
package io.oblevik.studio.adapter.test.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class TestCaseAlreadyExistsException(name: String) :
    StudioException("Test case with name $name already exists", MessageCode.TEST_CASE_ALREADY_EXISTS, name)
