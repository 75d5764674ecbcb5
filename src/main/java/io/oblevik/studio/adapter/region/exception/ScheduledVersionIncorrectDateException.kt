/*
 * Rejects a scheduled version whose start date is earlier than the allowed minimum. The caller
 * passes that date already formatted, and it is used in the message and as the parameter.
 */
package io.oblevik.studio.adapter.region.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class ScheduledVersionIncorrectDateException(
    formattedMinimalValidFrom: String
) : StudioException(
    "Date from cannot be earlier than: $formattedMinimalValidFrom",
    MessageCode.SCHEDULED_VERSION_DATE_FROM_CANNOT_BE_EARLIER_THAN,
    formattedMinimalValidFrom
)
