package io.oblevik.studio.app.matrix.usecase

/** Which rows of the session's table version are not in the head version (all where there is no head). */
data class DiffMatrixEvent(val sessionDecisionTableId: Int, val headDecisionTableId: Int?)
