/*
 * Helpers that work out which matrix id a session change is compared against, then build a
 * MatrixFilter from query values and that id.
 */
package io.oblevik.studio.adapter.matrix

import io.oblevik.core.mp.dao.filter.MatrixFilter
import io.oblevik.studio.adapter.core.common.MpServiceWrapper
import io.oblevik.studio.app.matrix.usecase.SessionComparison

object MatrixSessionFilter {
    fun changedAgainstMatrixId(
        mpServiceWrapper: MpServiceWrapper,
        sessionComparison: SessionComparison?,
        onlySessionChanged: Boolean,
        matrixId: Int
    ): Int? {
        // The lookup runs only when onlySessionChanged is true and a head id exists; otherwise
        // this is null.
        val matrixIdOfDecisionTable = sessionComparison?.takeIf { onlySessionChanged }?.headDecisionTableId?.let { mpServiceWrapper.getParameterDefinition(it).matrixId }
        // Returns the head table's matrix id only if it differs: matrix 9 against matrixId 7 gives
        // 9, while 7 against 7 gives null.
        return if(matrixIdOfDecisionTable != matrixId) matrixIdOfDecisionTable else null
    }

    /**
     * Query values take priority. Without them, a non-null id still yields an empty filter, and
     * with neither the result is null.
     */
    fun matrixFilter(
        queryValues: Array<out String?>?,
        changedAgainstMatrixId: Int?
    ) = (if (queryValues != null) MatrixFilter(*queryValues) else if (changedAgainstMatrixId != null) MatrixFilter(
        *emptyArray()
    ) else null)?.let { it.withOnlyChangedAgainstMatrixId(changedAgainstMatrixId) }
}
