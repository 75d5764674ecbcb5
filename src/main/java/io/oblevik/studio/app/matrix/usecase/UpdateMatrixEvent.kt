package io.oblevik.studio.app.matrix.usecase

import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.matrix.MatrixEntry

/** Rows of a decision table to create, change or delete, in one new version of the table. */
data class UpdateMatrixEvent(
    val decisionTable: DecisionTable,
    val profileCode: String?,
    val entryEvents: List<MatrixEntryEvent>,
)

data class MatrixEntryEvent(val action: MatrixEntryUpdateAction, val entry: MatrixEntry)

enum class MatrixEntryUpdateAction { CREATE, UPDATE, DELETE }
