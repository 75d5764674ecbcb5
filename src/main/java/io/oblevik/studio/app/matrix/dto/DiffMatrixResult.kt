/*
 * Result holding the ids of changed matrix entries as a list.
 */
package io.oblevik.studio.app.matrix.dto

data class DiffMatrixResult(val changedEntryIds: List<Int>)
