/*
 * A flat view of a decision table as a list shows it. Its input and output levels are cut down to
 * small headers, and its row source is an enum. The inputLevels list may hold null entries. None
 * of these records has any behaviour of its own.
 */
package io.oblevik.studio.domain.decisiontables

import io.oblevik.studio.domain.region.RegionHeader
import java.time.LocalDateTime

/** A decision table as a list shows it. */
data class DecisionTableListingRow(
    val id: Int,
    val code: String,
    val label: String?,
    val description: String?,
    val tags: List<String>,
    val inputLevels: List<String?>,
    val inputLevelHeaders: List<InputLevelHeader>,
    val outputLevels: List<OutputLevelHeader>,
    val lastUpdate: LocalDateTime?,
    val region: RegionHeader?,
    val alias: Boolean,
    val source: DecisionTableSource,
    val profileCode: String?,
    val changedInSession: Boolean,
)

/**
 * Header for an input level: its source and an optional type.
 */
data class InputLevelHeader(val source: String, val type: String?)

/**
 * Header for an output level: its code and an optional type.
 */
data class OutputLevelHeader(val code: String, val type: String?)

/** Where a table takes its rows from. */
enum class DecisionTableSource { MATRIX, EXTERNAL, AI_MODEL }
