// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.dao

import io.oblevik.core.domain.mp.worksession.WorkSessionStatus
import io.oblevik.core.mp.api.dto.worksession.MpElementType
import java.time.LocalDateTime

data class FindWorkSessionsByFilter(
    val id: Int? = null,
    val status: WorkSessionStatus? = null,
    val userName: String? = null,
    val startDateFrom: LocalDateTime? = null,
    val startDateTo: LocalDateTime? = null,
    val endDateFrom: LocalDateTime? = null,
    val endDateTo: LocalDateTime? = null,
) {
    class Builder {
        private var status: WorkSessionStatus? = null

        fun status(status: WorkSessionStatus) = apply { this.status = status }

        fun build() = FindWorkSessionsByFilter(status = status)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

data class FindWorkSessionElementsByFilter(val type: MpElementType? = null, val namePattern: String? = null)
