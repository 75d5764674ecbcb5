/*
 * Builds the error raised when a region assignment conflicts with an existing one, through one
 * factory per element kind: functions, flows, decision tables, domain elements, their child
 * elements and a domain parent element. The constructor is private, so these factories are the
 * only way to create it. Each factory supplies a readable message, a message code, and message
 * parameters forwarded to StudioException.
 */
package io.oblevik.studio.adapter.region.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class AlreadyAssignedToRegionException private constructor(
    message: String,
    messageCode: MessageCode,
    parameters: Array<Any>
) : StudioException(message, messageCode, *parameters) {
    companion object {
        /**
         * The list becomes a single quoted, comma-separated parameter, so ["a", "b"] gives 'a',
         * 'b', since joinToString separates with ", " by default. The message itself embeds the
         * list's toString, giving '[a, b]'.
         */
        fun ofFunctions(functions: List<String>) =
            AlreadyAssignedToRegionException(
                "Functions: '$functions' have already assigned region. Detach region first.",
                MessageCode.FUNCTION_ALREADY_ASSIGNED_TO_REGION_ERROR,
                arrayOf(functions.joinToString { "'$it'" })
            )

        fun ofFlows(flows: List<String>) =
            AlreadyAssignedToRegionException(
                "Flows: '$flows' have already assigned region. Detach region first.",
                MessageCode.FLOW_ALREADY_ASSIGNED_TO_REGION_ERROR,
                arrayOf(flows.joinToString { "'$it'" })
            )

        fun ofDecisionTables(decisionTables: List<String>) =
            AlreadyAssignedToRegionException(
                "Decision tables: '$decisionTables' have already assigned region. Detach region first.",
                MessageCode.DECISION_TABLE_ALREADY_ASSIGNED_TO_REGION_ERROR,
                arrayOf(decisionTables.joinToString { "'$it'" })
            )

        fun ofDomainElements(domainElements: List<String>) =
            AlreadyAssignedToRegionException(
                "Domain configuration elements: '$domainElements' have already assigned region.",
                MessageCode.DOMAIN_CONFIGURATION_ELEMENTS_ALREADY_ASSIGNED_TO_REGION,
                arrayOf(domainElements.joinToString { "'$it'" })
            )

        fun ofDomainChildElements(domainElements: List<String>) =
            AlreadyAssignedToRegionException(
                "Cannot attach region to collection. Child elements: '$domainElements' have already assigned region.",
                MessageCode.DOMAIN_CONFIGURATION_CHILD_ELEMENTS_ALREADY_ASSIGNED_TO_REGION,
                arrayOf(domainElements.joinToString { "'$it'" })
            )

        /**
         * Takes one name, not a list, so it is passed unquoted as the only parameter.
         */
        fun ofDomainParentElement(domainParentElement: String) =
            AlreadyAssignedToRegionException(
                "Cannot detach region from element. Parent element: '$domainParentElement' has already assigned region.",
                MessageCode.DOMAIN_CONFIGURATION_PARENT_ELEMENT_ALREADY_ASSIGNED_TO_REGION,
                arrayOf(domainParentElement)
            )
    }
}
