package io.oblevik.studio.domain.matrix

/** A row of a decision table: its id (0 for a new row) and one value for each level, inputs first. */
data class MatrixEntry(val id: Int, val values: List<String>)
