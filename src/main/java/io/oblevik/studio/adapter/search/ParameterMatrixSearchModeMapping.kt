/*
 * Converts a domain cell value search mode into the core ParameterMatrixSearchMode by matching
 * constant names, using a name index built once when the object initializes.
 */
package io.oblevik.studio.adapter.search

import io.oblevik.core.mp.search.global.util.ParameterMatrixSearchMode
import io.oblevik.studio.domain.search.DecisionTableMatrixCellValueSearchMode

internal object ParameterMatrixSearchModeMapping {

  private val MAP: Map<String, ParameterMatrixSearchMode> = ParameterMatrixSearchMode.values().associateBy { it.name }

  fun map(mode: DecisionTableMatrixCellValueSearchMode): ParameterMatrixSearchMode {
    // A domain mode whose name has no core constant throws instead of returning null.
    return MAP[mode.name]
      ?: throw IllegalArgumentException("Unknown mode! mode: $mode")
  }
}
