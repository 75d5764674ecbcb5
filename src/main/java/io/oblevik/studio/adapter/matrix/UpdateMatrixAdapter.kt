/*
 * Applies a batch of matrix entry edits to a decision table: it opens the table for editing in the
 * given profile, groups the edit events by action and sends each group to the CRUD wrapper under
 * the edited parameter's id. An update is carried out as a delete of the entries by id followed by
 * re-adding them with their values.
 */
package io.oblevik.studio.adapter.matrix

import io.oblevik.studio.adapter.common.session.SessionBinder
import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.adapter.core.matrix.MpCrudService2Wrapper
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.app.matrix.out.port.UpdateMatrixPort
import io.oblevik.studio.app.matrix.usecase.MatrixEntryUpdateAction
import io.oblevik.studio.app.matrix.usecase.UpdateMatrixEvent
import io.oblevik.studio.domain.matrix.MatrixEntry

open class UpdateMatrixAdapter(
    private val parameterManagerWrapper: ParameterManagerWrapper,
    private val mpCrudService2Wrapper: MpCrudService2Wrapper,
): UpdateMatrixPort {

    @SessionBinder(shouldCreateNew = false)
    override fun handle(event: UpdateMatrixEvent) {
        // beginEdit runs first because its returned parameter id is the target of every row
        // operation. A null profileCode passes no Profile.
        val param = parameterManagerWrapper.beginEdit(event.decisionTable.code, event.profileCode?.let { Profile(it) })

        // groupBy keeps the order in which each action first appears, and each action is
        // dispatched once with all its entries. For example, [UPDATE a, CREATE b, UPDATE c] runs
        // UPDATE with [a, c], then CREATE with [b].
        event.entryEvents
            .groupBy { it.action }
            .mapValues { entry -> entry.value.map { it.entry } }
            .forEach {
                when (it.key) {
                    MatrixEntryUpdateAction.CREATE -> doCreateRows(param.id, it.value)
                    MatrixEntryUpdateAction.UPDATE -> doUpdateRows(param.id, it.value)
                    MatrixEntryUpdateAction.DELETE -> doDeleteRows(param.id, it.value)
                }
            }
    }

    private fun doCreateRows(paramId: Int, entries: List<MatrixEntry>) {
        // Each entry becomes an array of its values only; its id is not passed to addRows.
        val mappedEntries = entries.map { entry ->  entry.values.toTypedArray() }
        mpCrudService2Wrapper.addRows(paramId, mappedEntries)
    }

    private fun doUpdateRows(paramId: Int, entries: List<MatrixEntry>) {
        // Deleting first removes the old rows by id before the new values are added, so an update
        // replaces the rows rather than changing them in place.
        doDeleteRows(paramId, entries)
        doCreateRows(paramId, entries)
    }

    /**
     * Rows are removed by entry id alone; their values play no part.
     */
    private fun doDeleteRows(paramId: Int, entries: List<MatrixEntry>) =
        mpCrudService2Wrapper.deleteRows(paramId, entries.map { it.id })
}
