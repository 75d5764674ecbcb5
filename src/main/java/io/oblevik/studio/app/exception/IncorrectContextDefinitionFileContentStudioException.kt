/*
 * Wraps a failure to read a context definition file, reported as an invalid file with no message
 * arguments.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class IncorrectContextDefinitionFileContentStudioException(cause: Throwable) :
    StudioException("Incorrect context definition file content: ${cause.message}", MessageCode.INVALID_FILE, cause)
