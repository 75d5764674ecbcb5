/*
 * Counts the rows of a decision table's matrix, optionally narrowed by query values and by session
 * changes. handle loads the table and branches on it. A plain table is counted on its own matrix.
 * A slave table is counted on its master's matrix, after its query values are reordered into the
 * master's column order through LevelMapper and AliasMatrixMapper. Both paths build their filter
 * through MatrixSessionFilter, comparing against the matrix that is actually counted.
 */
package io.oblevik.studio.adapter.matrix

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.dao.filter.MatrixFilter
import io.oblevik.studio.adapter.core.common.MpServiceWrapper
import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.app.matrix.out.port.CountMatrixPort
import io.oblevik.studio.app.matrix.usecase.CountMatrixEvent

class CountMatrixAdapter(
    private val mpServiceWrapper: MpServiceWrapper,
    private val parameterManagerWrapper: ParameterManagerWrapper
) : CountMatrixPort {

    override fun handle(event: CountMatrixEvent): Int {
        val decisionTable = parameterManagerWrapper.get(event.decisionTableId)
        if (decisionTable.isSlave) {
            return countMatrixRowsForSlave(decisionTable, event)
        } else {
            return countMatrixRows(decisionTable, event)
        }
    }

    private fun countMatrixRows(decisionTable: ParameterDto, event: CountMatrixEvent): Int {
        return mpServiceWrapper.countMatrixRows(
            decisionTable.matrixId,
            matrixFilter(event, decisionTable.matrixId, event.queryValues)
        )
    }

    private fun countMatrixRowsForSlave(decisionTable: ParameterDto, event: CountMatrixEvent): Int {
        // Slave rows are counted in the master's matrix. requireNotNull throws
        // IllegalArgumentException when masterName is null.
        val master = parameterManagerWrapper.getParameterOrThrow(
            requireNotNull(decisionTable.masterName),
            decisionTable.profileCode
        )
        val levelMapper = LevelMapper(master, decisionTable)
        val masterMatrixId = master.matrixId
        // An empty query array means no value filter, so null is passed rather than an all-null
        // master row.
        val masterRow = if (event.queryValues.isNotEmpty()) {
            AliasMatrixMapper.reorderSlaveToMasterColumnOrder(levelMapper, event.queryValues)
        } else {
            null
        }
        return mpServiceWrapper.countMatrixRows(
            masterMatrixId, matrixFilter(
                event, masterMatrixId,
                masterRow
            )
        )
    }

    private fun matrixFilter(event: CountMatrixEvent, matrixId: Int, masterRow: Array<out String?>?): MatrixFilter {
        return MatrixSessionFilter.matrixFilter(
            masterRow, MatrixSessionFilter.changedAgainstMatrixId(
                mpServiceWrapper, event.sessionComparison, event.onlySessionChanged, matrixId
            )
        ) ?: MatrixFilter(*emptyArray())
    }
}
