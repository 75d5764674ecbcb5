/*
 * One shared instance signals an invalid file, with a fixed message and the INVALID_FILE code.
 */
package io.oblevik.studio.adapter.common.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

object InvalidFileException : StudioException(
    "Invalid file.",
    MessageCode.INVALID_FILE
)
