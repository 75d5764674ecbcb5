/*
 * Signals that a version cannot be deleted. The reason appears both in the message and as the only
 * message parameter.
 */
package io.oblevik.studio.adapter.region.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class CannotDeleteVersionException(reason: String) : StudioException(
    "Cannot perform operation, reason: $reason",
    MessageCode.CANNOT_DELETE_VERSION,
    reason
)
