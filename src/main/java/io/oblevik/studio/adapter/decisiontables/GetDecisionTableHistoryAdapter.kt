/*
 * Lists the history of a decision table code as domain elements. First the code's current
 * parameter is resolved through the perspective provider; then the history service's entries for
 * the code are converted one by one. Each converted entry records whether its elementId equals the
 * current parameter's id, and carries its before and after states when the entry has them.
 */
package io.oblevik.studio.adapter.decisiontables

import io.oblevik.core.mp.api.dto.worksession.WorkSessionElementHistoryDto
import io.oblevik.studio.adapter.common.converters.OperationConverter
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.adapter.core.history.HistoryServiceWrapper
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableHistoryEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableHistoryPort
import io.oblevik.studio.common.util.date.DateTimeUtils
import io.oblevik.studio.domain.decisiontables.DecisionTableHistoryElement
import io.oblevik.studio.domain.decisiontables.DecisionTableHistoryState

class GetDecisionTableHistoryAdapter(
    private val historyServiceWrapper: HistoryServiceWrapper,
    private val perspectiveProviderWrapper: PerspectiveProviderWrapper
) : GetDecisionTableHistoryPort {
    override fun handle(event: GetDecisionTableHistoryEvent): List<DecisionTableHistoryElement> {
        val actual = perspectiveProviderWrapper.getParameterOrThrow(event.code, event.profileCode)
        return historyServiceWrapper.getDecisionTableHistory(event.code)
            .map { it.toDecisionTableHistoryElement(actual.id) }
    }

    /**
     * Status is mapped by enum name, so valueOf throws IllegalArgumentException if the element's
     * Status has no constant with the DTO status's name; the `when` timestamp goes through
     * DateTimeUtils into a LocalDateTime.
     */
    private fun WorkSessionElementHistoryDto.toDecisionTableHistoryElement(actualId: Int) =
        DecisionTableHistoryElement(
            id,
            author,
            DecisionTableHistoryElement.Status.valueOf(status.name),
            DateTimeUtils.toLocalDateTime(`when`),
            OperationConverter.from(operation),
            message,
            digest,
            elementId,
            regionAndVersionNumber,
            elementId == actualId,
            beforeState.convert(),
            afterState.convert(),
            profileCode
        )

    /**
     * A null state stays null, so an entry without a before or after state yields null for that
     * field rather than an empty DecisionTableHistoryState.
     */
    private fun WorkSessionElementHistoryDto.State?.convert() =
        this?.let {
            DecisionTableHistoryState(it.elementCode, it.regionCode, it.versionNumber, it.uid)
        }
}
