/*
 * Validates a function by mapping the incoming event to a DTO, asking the Sonar wrapper for a
 * report, and turning that report into a ValidateFunctionResult. Only messages that are
 * FunctionValidationMessage instances are kept, and each becomes a Message with its type, text and
 * line number.
 */
package io.oblevik.studio.adapter.function

import io.oblevik.core.mp.service.function.rhino.validator.FunctionValidationMessage
import io.oblevik.core.mp.service.sonar.SonarReportResult
import io.oblevik.studio.adapter.core.sonar.SonarServiceWrapper
import io.oblevik.studio.app.function.dto.ValidateFunctionResult
import io.oblevik.studio.app.function.out.port.ValidateFunctionEvent
import io.oblevik.studio.app.function.out.port.ValidateFunctionPort

class ValidateFunctionAdapter(private val sonarServiceWrapper: SonarServiceWrapper) : ValidateFunctionPort {

    override fun handle(event: ValidateFunctionEvent): ValidateFunctionResult =
        sonarServiceWrapper.createFunctionReport(FunctionDtoMapper.mapToDto(event))
            .let { toValidateFunctionResult(it) }

    /**
     * Report messages of any other kind are dropped, so the result can be empty even when the
     * report has messages.
     */
    private fun toValidateFunctionResult(result: SonarReportResult): ValidateFunctionResult =
        result.messages.filterIsInstance<FunctionValidationMessage>()
            .map { toMessage(it) }
            .let { ValidateFunctionResult(it) }

    /**
     * valueOf matches by enum name, so it throws IllegalArgumentException when the validator's
     * type has no MessageType constant of the same name.
     */
    private fun toMessage(validationMessage: FunctionValidationMessage) =
        ValidateFunctionResult.Message(
            ValidateFunctionResult.MessageType.valueOf(validationMessage.type.name),
            validationMessage.message,
            validationMessage.lineNumber
        )
}
