/*
 * Builds an xlsx export of a decision table. It fetches the parameter matching the event's code
 * and profile code, has DecisionTableExcelCreator build a workbook from it, and serializes that
 * workbook to bytes inside WorkbookSerializer's scope.
 */
package io.oblevik.studio.adapter.decisiontables

import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.adapter.decisiontables.export.DecisionTableExcelCreator
import io.oblevik.studio.app.decisiontables.out.port.ExportDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.ExportDecisionTableToXlsxPort
import io.oblevik.studio.app.utils.WorkbookSerializer
import io.oblevik.studio.domain.decisiontables.DecisionTableXlsx

class ExportDecisionTableToXlsxAdapter(
    private val perspectiveProviderWrapper: PerspectiveProviderWrapper,
    private val decisionTableExcelCreator: DecisionTableExcelCreator
) : ExportDecisionTableToXlsxPort {
    override fun handle(event: ExportDecisionTableEvent): DecisionTableXlsx {
        val parameterDto = perspectiveProviderWrapper.getParameterOrThrow(event.code, event.profileCode)
        return with(WorkbookSerializer) {
            decisionTableExcelCreator.create(parameterDto)
                .toByteArray()
        }
            .let {
                // The filename comes from the same parameterDto through a separate call to the
                // creator, so the name and the content describe the same parameter.
                DecisionTableXlsx(
                    filename = decisionTableExcelCreator.getFilename(parameterDto),
                    content = it
                )
            }
    }
}
