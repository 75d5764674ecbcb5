package io.oblevik.studio.app.matrix.usecase

import org.springframework.data.domain.Pageable

/** The rows of a decision table version whose values contain [queryValues] (one per level, inputs first). */
class SearchMatrixEvent(
    val decisionTableId: Int,
    val decisionTableCode: String,
    val queryValues: Array<String>?,
    val pageable: Pageable?,
    val sessionComparison: SessionComparison? = null,
    val onlySessionChanged: Boolean = false,
)
