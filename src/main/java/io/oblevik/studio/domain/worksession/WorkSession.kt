/*
 * Work session records. A header of id and description is shared by the full view and the listing
 * row. The two differ in the names of their date fields and in the element count.
 */
package io.oblevik.studio.domain.worksession

import io.oblevik.studio.domain.commons.Status
import java.time.LocalDateTime

data class WorkSessionHeader(val id: Int, val description: String)

/**
 * Full view; endDate may be null, and elementsCount is a Long.
 */
data class WorkSession(
    val header: WorkSessionHeader,
    val startDate: LocalDateTime,
    val endDate: LocalDateTime?,
    val status: Status,
    val createdByName: String,
    val elementsCount: Long,
    val isRemote: Boolean
)

/**
 * Listing row; its dates are named createDate and finishDate, and it has no element count.
 */
data class WorkSessionListingElement(
    val header: WorkSessionHeader,
    val createDate: LocalDateTime,
    val finishDate: LocalDateTime?,
    val status: Status,
    val createdByName: String,
    val isRemote: Boolean
)

/** The user whose open work session holds an element. */
data class WorkSessionOwner(val userName: String, val id: Int)
