package io.oblevik.studio.app.matrix.usecase

/** How many rows of a decision table version contain [queryValues] (one per level, inputs first). */
class CountMatrixEvent(
    val decisionTableId: Int,
    val queryValues: Array<String>,
    val sessionComparison: SessionComparison? = null,
    val onlySessionChanged: Boolean = false,
)
