package io.oblevik.studio.domain.region

import java.time.LocalDateTime

/** A region of a profile with its versions and the timeline that schedules which version is active when. */
data class Region(
    val id: Int,
    val code: String,
    val description: String?,
    val createdDate: LocalDateTime,
    val createdBy: String?,
    val versions: Set<RegionVersion>,
    val timelines: Set<RegionTimeline>,
)

/** A version of a region; [systemActive] is the version active now, [statistic] counts what is attached to it. */
data class RegionVersion(
    val id: Int,
    val number: String,
    val description: String?,
    val createdDate: LocalDateTime,
    val createdBy: String?,
    val systemActive: Boolean,
    val editable: Boolean,
    val statistic: Statistic? = null,
)

/** A version of the region scheduled to be active from [validFrom] (to [validTo], when a later one follows). */
data class RegionTimeline(
    val id: Int,
    val versionId: Int,
    val versionNumber: String,
    val description: String?,
    val validFrom: LocalDateTime,
    val validTo: LocalDateTime?,
    val editableTo: LocalDateTime,
)

/** How many domain elements, decision tables, functions and flows are attached to a region version. */
data class Statistic(val domainElements: Long, val decisionTables: Long, val functions: Long, val flows: Long)
