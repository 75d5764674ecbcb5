/*
 * Filter shapes that a bookmark can store, one for each kind of element or list it reopens.
 */
package io.oblevik.studio.app.bookmark.dto

import java.time.LocalDate

/**
 * The id is the only mutable property here; it can be changed after construction.
 */
data class DomainFilter(var id: Int?, val fullPath: String, val name: String, val nodePath: String)

/**
 * Identifies a decision table by code plus a value for each of its levels.
 */
data class DecisionTableFilter(val code: String, val levelValues: List<LevelValue>) {
    data class LevelValue(val value: String, val code: String)
}

/**
 * List filters keep optional single values as nulls and multi-value criteria as lists.
 */
data class DecisionTableListFilter(
    val code: String?,
    val publishDateFrom: LocalDate?,
    val publishDateTo: LocalDate?,
    val levels: List<String>,
    val tags: List<String>,
    val regions: List<String>,
    val modifiedBy: String?,
)

data class FunctionFilter(val code: String)

data class FunctionListFilter(
    val code: String?,
    val publishDateFrom: LocalDate?,
    val publishDateTo: LocalDate?,
    val functionBody: String?,
    val types: List<String>,
    val tags: List<String>,
    val regions: List<String>,
    val modifiedBy: String?,
)

data class FlowFilter(val code: String)

data class FlowListFilter(
    val code: String?,
    val publishDateFrom: LocalDate?,
    val publishDateTo: LocalDate?,
    val flowBody: String?,
    val tags: List<String>,
    val regions: List<String>,
    val modifiedBy: String?,
)

/**
 * Work session lists are filtered by element types and operations, plus start and end date ranges.
 */
data class WorkSessionListFilter(
    val id: Int?,
    val status: String?,
    val description: String?,
    val elementCode: String?,
    val elementTypes: List<BookmarkElementType>,
    val operations: List<BookmarkSessionOperation>,
    val userName: String?,
    val startDateFrom: LocalDate?,
    val startDateTo: LocalDate?,
    val endDateFrom: LocalDate?,
    val endDateTo: LocalDate?,
)
