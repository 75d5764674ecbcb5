/*
 * Maps each core WorkSessionStatus to the studio Status of the same name. The when covers all
 * three values, OPEN, REJECTED and PUBLISHED, so every status converts.
 */
package io.oblevik.studio.adapter.common.converters

import io.oblevik.core.domain.mp.worksession.WorkSessionStatus
import io.oblevik.studio.domain.commons.Status

object StatusConverter {
    fun from(status: WorkSessionStatus): Status {
        return when (status) {
            WorkSessionStatus.OPEN -> Status.OPEN
            WorkSessionStatus.REJECTED -> Status.REJECTED
            WorkSessionStatus.PUBLISHED -> Status.PUBLISHED
        }
    }
}
