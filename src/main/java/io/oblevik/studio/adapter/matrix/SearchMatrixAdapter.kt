/*
 * Answers a matrix search for a decision table by loading its definition, fetching one page of
 * entries through the service wrapper and turning each entry into a result row that carries a
 * session-changed flag. A slave table is searched through its master's matrix: query values are
 * reordered into master column order before the search, and each returned row is reordered back
 * into slave order through a LevelMapper. Session changes are resolved once per search into a
 * SessionChanges value, which every row is then checked against. A search that returns null from
 * the wrapper fails with MatrixNotFoundStudioException.
 */
package io.oblevik.studio.adapter.matrix

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.ParameterEntryDto
import io.oblevik.core.mp.dao.filter.MatrixFilter
import io.oblevik.studio.adapter.core.common.MpServiceWrapper
import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.app.exception.MatrixNotFoundStudioException
import io.oblevik.studio.app.matrix.dto.SearchMatrixResult.SearchMatrixEntryResult
import io.oblevik.studio.app.matrix.out.port.SearchMatrixPort
import io.oblevik.studio.app.matrix.usecase.SearchMatrixEvent

class SearchMatrixAdapter(
    private val mpServiceWrapper: MpServiceWrapper,
    private val parameterManagerWrapper: ParameterManagerWrapper,
) : SearchMatrixPort {

    /**
     * For a slave table, a non-null result from the alias path is returned at once. Otherwise the
     * table's own matrix is searched, and each row is trimmed to the table's level count.
     */
    override fun handle(event: SearchMatrixEvent): List<SearchMatrixEntryResult> {
        val decisionTable = mpServiceWrapper.getParameterDefinition(event.decisionTableId)
        if (decisionTable.isSlave) {
            getMatrixForAlias(decisionTable, event)?.let { return it }
        }
        val changes = resolveChanges(decisionTable.matrixId, event)
        return getDecisionTableEntriesOrThrow(decisionTable, event)
            .map { it.toResult(decisionTable.allLevels.size, changes) }
    }

    private fun getMatrixForAlias(
        parameter: ParameterDto,
        event: SearchMatrixEvent,
    ): List<SearchMatrixEntryResult>? {
        // The master is found by the slave's masterName in the slave's own profile. A slave with a
        // null masterName fails here with IllegalArgumentException from requireNotNull.
        val master = parameterManagerWrapper.getParameterOrThrow(requireNotNull(parameter.masterName), parameter.profileCode)
        val levelMapper = LevelMapper(master, parameter)
        // Changes are resolved against the master's matrix because the returned entries, and so
        // their ids, come from that matrix.
        val changes = resolveChanges(master.matrixId, event)
        return getDecisionTableEntriesOrThrow(master, event, levelMapper)
            .map { it.toResult(levelMapper, changes) }
    }

    /**
     * Resolves which shown entries are flagged as changed in the session.
     * No comparison means `None`; `onlySessionChanged` or a missing head decision table means `All`;
     * otherwise the ids changed against the head matrix.
     */
    private fun resolveChanges(
        matrixId: Int,
        event: SearchMatrixEvent,
    ): SessionChanges {
        val comparison = event.sessionComparison ?: return SessionChanges.None
        if (event.onlySessionChanged) return SessionChanges.All
        val headDecisionTableId = comparison.headDecisionTableId
        return if (headDecisionTableId != null) {
            // One extra definition lookup turns the head table id into its matrix id. The changed
            // ids are collected into a set so each row's check is a set lookup.
            val headMatrixId = mpServiceWrapper.getParameterDefinition(headDecisionTableId).matrixId
            SessionChanges.Ids(mpServiceWrapper.findChangedEntryIds(matrixId, headMatrixId).toSet())
        } else {
            SessionChanges.All
        }
    }

    /**
     * Query values are passed through unchanged. A null result from find becomes
     * MatrixNotFoundStudioException carrying the event's decision table code.
     */
    private fun getDecisionTableEntriesOrThrow(
        decisionTable: ParameterDto,
        event: SearchMatrixEvent,
    ) = mpServiceWrapper.find(
        matrixId = decisionTable.matrixId,
        filter = matrixFilter(event, decisionTable.matrixId, event.queryValues),
        pageable = event.pageable,
    ) ?: throw matrixNotFoundException(event)

    /** Slave-column query values are translated to the master column order; session filter applies too. */
    private fun getDecisionTableEntriesOrThrow(
        decisionTable: ParameterDto,
        event: SearchMatrixEvent,
        levelMapper: LevelMapper,
    ) = mpServiceWrapper.find(
        matrixId = decisionTable.matrixId,
        filter = matrixFilter(
            event,
            decisionTable.matrixId,
            event.queryValues
                ?.takeIf { it.isNotEmpty() }
                ?.let { AliasMatrixMapper.reorderSlaveToMasterColumnOrder(levelMapper, it) },
        ),
        pageable = event.pageable,
    ) ?: throw matrixNotFoundException(event)

    /**
     * Both search overloads build their filter here, so the query-value condition and the
     * session-change restriction are combined the same way for plain and slave tables. The filter
     * may be null.
     */
    private fun matrixFilter(event: SearchMatrixEvent, matrixId: Int, queryValues: Array<out String?>?): MatrixFilter? =
        MatrixSessionFilter.matrixFilter(
            queryValues = queryValues,
            changedAgainstMatrixId = MatrixSessionFilter.changedAgainstMatrixId(
                mpServiceWrapper = mpServiceWrapper,
                sessionComparison = event.sessionComparison,
                onlySessionChanged = event.onlySessionChanged,
                matrixId = matrixId,
            ),
        )

    private fun matrixNotFoundException(event: SearchMatrixEvent) =
        MatrixNotFoundStudioException(event.decisionTableCode)

    /**
     * Keeps only the first levelsSize values of the row. For example, with 3 levels, a row of 5
     * values yields its first 3.
     */
    private fun ParameterEntryDto.toResult(levelsSize: Int, changes: SessionChanges) =
        SearchMatrixEntryResult(
            id = id,
            rows = List(levelsSize) { row[it] },
            sessionChanged = changes.contains(id),
        )

    /**
     * Rows come back in master column order and are reordered into the slave's column order before
     * being returned.
     */
    private fun ParameterEntryDto.toResult(levelMapper: LevelMapper, changes: SessionChanges) =
        SearchMatrixEntryResult(
            id = id,
            rows = AliasMatrixMapper.reorderMasterToSlaveColumnOrder(levelMapper, row),
            sessionChanged = changes.contains(id),
        )

    /** Which entries are flagged as changed in the session: none, all, or a set of ids. */
    private sealed interface SessionChanges {
        fun contains(entryId: Int): Boolean

        data object None : SessionChanges {
            override fun contains(entryId: Int) = false
        }

        data object All : SessionChanges {
            override fun contains(entryId: Int) = true
        }

        // An entry is flagged only if its id is in the set.
        data class Ids(val ids: Set<Int>) : SessionChanges {
            override fun contains(entryId: Int) = ids.contains(entryId)
        }
    }
}
