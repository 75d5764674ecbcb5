/*
 * Finds which matrix entries of a session decision table have no matching entry in a head decision
 * table, comparing entries by SHA-1 code. handle resolves each table's parameter definition to a
 * matrix id, loads its entry codes, and matches session entries against head counts one by one.
 */
package io.oblevik.studio.adapter.matrix

import io.oblevik.studio.adapter.core.common.MpServiceWrapper
import io.oblevik.studio.app.matrix.dto.DiffMatrixResult
import io.oblevik.studio.app.matrix.out.port.DiffMatrixPort
import io.oblevik.studio.app.matrix.usecase.DiffMatrixEvent

class DiffMatrixAdapter(
    private val mpServiceWrapper: MpServiceWrapper
) : DiffMatrixPort {

    override fun handle(event: DiffMatrixEvent): DiffMatrixResult {
        val sessionParam = mpServiceWrapper.getParameterDefinition(event.sessionDecisionTableId)

        // With no head table id the head list is empty, so every session entry is reported as
        // changed.
        val headSha1Entries = event.headDecisionTableId
            ?.let { mpServiceWrapper.getParameterDefinition(it) }
            ?.let { mpServiceWrapper.findEntrySha1Codes(it.matrixId) }
            ?: emptyList()

        val sessionSha1Entries = mpServiceWrapper.findEntrySha1Codes(sessionParam.matrixId)

        // Count occurrences of each SHA-1 in the head table, so duplicate rows are matched one-to-one
        val headSha1Counts = LinkedHashMap<String, Int>()
        for (entry in headSha1Entries) {
            headSha1Counts.merge(entry.sha1Code(), 1, Int::plus)
        }

        val changedEntryIds = mutableListOf<Int>()

        for (entry in sessionSha1Entries) {
            val remaining = headSha1Counts[entry.sha1Code()]

            // A code used up by earlier matches counts as changed: with one head copy of a code
            // and two in the session, the second is reported.
            if (remaining != null && remaining > 0) {
                headSha1Counts[entry.sha1Code()] = remaining - 1
            } else {
                changedEntryIds.add(entry.id())
            }
        }

        // Head entries missing from the session are not reported.
        return DiffMatrixResult(
            changedEntryIds = changedEntryIds
        )
    }

}
