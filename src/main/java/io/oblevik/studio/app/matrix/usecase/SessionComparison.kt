package io.oblevik.studio.app.matrix.usecase

/** Rows are compared with the published (head) version of the table; null where it has none yet. */
data class SessionComparison(val headDecisionTableId: Int?)
