/*
 * Builds a map from each requested element to the arguments it takes, looked up by element code
 * within the event's profile. Each element is dispatched on its type. Decision tables contribute
 * their input levels that have a property. Functions contribute their extra arguments, and flows
 * contribute the arguments of their body. Domain elements contribute nothing.
 */
package io.oblevik.studio.adapter.test

import io.oblevik.core.mp.api.dto.flow.FlowFunctionDto
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.app.test.out.port.LoadTestArgumentsEvent
import io.oblevik.studio.app.test.out.port.LoadTestArgumentsPort
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.test.vo.Argument
import io.oblevik.studio.domain.test.vo.Element
import io.oblevik.studio.domain.test.vo.Type

class LoadTestArgumentsAdapter(private val perspectiveProviderWrapper: PerspectiveProviderWrapper) : LoadTestArgumentsPort {

    override fun handle(event: LoadTestArgumentsEvent): Map<Element, List<Argument>> {
        // associateWith makes one entry per distinct element, so repeated elements in the event
        // collapse to a single key.
        return event.elements.associateWith { element -> loadArguments(element, event.profileCode) }
    }

    private fun loadArguments(element: Element, profileCode: String): List<Argument> {
        // The when is used as a value, so it must cover every ElementType; a new type will not
        // compile until a branch is added here.
        return when (element.type) {
            ElementType.DECISION_TABLE -> loadFromDecisionTable(element.code, profileCode)
            ElementType.FLOW -> loadFromFlow(element.code, profileCode)
            ElementType.FUNCTION -> loadFromFunction(element.code, profileCode)
            ElementType.DOMAIN -> emptyList()
        }
    }

    private fun loadFromDecisionTable(code: String, profileCode: String): List<Argument> {
        val decisionTable = perspectiveProviderWrapper.getParameterOrThrow(code, profileCode)
        return decisionTable.inputLevels
                .filter { !it.property.isNullOrBlank() }
                .map { Argument(it.property, Type(it.type), "") }
    }

    private fun loadFromFunction(code: String, profileCode: String): List<Argument> {
        val function = perspectiveProviderWrapper.getFunctionOrThrow(code, profileCode)

        // A null impl or a null extraArguments list gives an empty result. Each name is prefixed
        // with the element code, so code "calc" and argument "rate" give "calc#rate".
        return function.impl?.extraArguments?.map {
            Argument(
                name = "$code#${it.name}",
                type = Type(it.type.canonicalName),
                domainGroupCode = "")
        }.orEmpty()
    }

    private fun loadFromFlow(code: String, profileCode: String): List<Argument> {
        val flow = perspectiveProviderWrapper.getFlowOrThrow(code, profileCode)
        // The flow's impl must be a FlowFunctionDto or the cast throws. A null body or argument
        // list gives no arguments.
        val arguments = (flow.impl as FlowFunctionDto).dtoBody?.arguments.orEmpty()
        return arguments.map {
            Argument(
                name = "$code#${it.name}",
                type = Type(it.type),
                domainGroupCode = "")
        }
    }
}
