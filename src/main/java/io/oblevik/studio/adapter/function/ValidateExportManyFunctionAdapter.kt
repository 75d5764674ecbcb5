/*
 * Builds a validation report for several functions before export. The functions are loaded by code
 * from the event's profile, and that load throws if it fails. They are sent as one batch to the
 * analysis service, and each per-function report is turned into a code plus its validation
 * messages, in the order the service returns them.
 */
package io.oblevik.studio.adapter.function

import io.oblevik.core.mp.service.function.rhino.validator.FunctionValidationMessage
import io.oblevik.core.mp.service.sonar.FunctionResult
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.adapter.core.sonar.SonarServiceWrapper
import io.oblevik.studio.app.function.dto.ValidateExportManyFunctionResult
import io.oblevik.studio.app.function.out.port.ValidateExportManyFunctionEvent
import io.oblevik.studio.app.function.out.port.ValidateExportManyFunctionPort

class ValidateExportManyFunctionAdapter(
    private val perspectiveProviderWrapper: PerspectiveProviderWrapper,
    private val sonarServiceWrapper: SonarServiceWrapper
) : ValidateExportManyFunctionPort {

    override fun handle(event: ValidateExportManyFunctionEvent): ValidateExportManyFunctionResult {
        val functions = perspectiveProviderWrapper.getFunctionListOrThrow(event.codes, event.profileCode)
        // Results come from the service's report, so output codes and order follow that report
        // rather than event.codes.
        val reports = sonarServiceWrapper.createFunctionBatchReport(functions).functionReport.functions

        return ValidateExportManyFunctionResult(
            functions = reports.asSequence()
                .map { functionResult ->
                    ValidateExportManyFunctionResult.Details(
                        code = functionResult.code,
                        messages = getMessages(functionResult)
                    )
                }.toList()
        )
    }

    private fun getMessages(functionResult: FunctionResult): MutableList<ValidateExportManyFunctionResult.Message> {
        // Only FunctionValidationMessage entries are kept; other message kinds are dropped. The
        // type is mapped by enum name, so valueOf throws IllegalArgumentException for any name
        // that MessageType lacks.
        return functionResult.messages.filterIsInstance<FunctionValidationMessage>()
            .map { validationMessage ->
                ValidateExportManyFunctionResult.Message(
                    type = ValidateExportManyFunctionResult.MessageType.valueOf(validationMessage.type.name),
                    message = validationMessage.message
                )
            }.toMutableList()
    }
}
