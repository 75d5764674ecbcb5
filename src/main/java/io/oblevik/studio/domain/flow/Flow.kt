/*
 * A flow record plus the value types its body is built from. A body names a start node and holds
 * arguments, variables and nodes. Nodes point at other nodes by string id, through defaultNextNode
 * and a link's target. A link carries a condition string, a list of structured conditions, or
 * both. Conditions are joined by logical operators. The tags property returns categories
 * unchanged. All of these types are immutable data with no logic.
 */
package io.oblevik.studio.domain.flow

import io.oblevik.studio.domain.function.vo.Description
import io.oblevik.studio.domain.region.RegionHeader
import java.time.LocalDateTime

/** A flow: nodes whose actions call functions, decision tables or other flows, linked under conditions. */
data class Flow(
    val code: String,
    val description: Description? = null,
    val body: FlowBody? = null,
    val categories: Set<String> = emptySet(),
    val region: RegionHeader? = null,
    val lastUpdatedTs: LocalDateTime? = null,
    val digest: String? = null,
    val isArchive: Boolean = false,
    val isHead: Boolean = false,
    val profileCode: String? = null,
) {
    /** The tags the flow is saved with: its categories. */
    val tags: Set<String>
        get() = categories
}

/**
 * startNodeId and arguments may be null, whereas variables and nodes are always present, though
 * possibly empty.
 */
data class FlowBody(
    val startNodeId: String?,
    val arguments: List<Argument>?,
    val variables: List<Variable>,
    val nodes: List<Node>,
)

/**
 * Flow argument, declared by name and a type name string.
 */
data class Argument(val name: String, val type: String)

/**
 * Variable with an optional value held as text, a type name, and a returned flag kept as given.
 */
data class Variable(val name: String, val value: String?, val type: String, val returned: Boolean)

/**
 * Node with a required position; action, link and defaultNextNode are all optional.
 */
data class Node(
    val id: String,
    val defaultNextNode: String?,
    val action: Action?,
    val link: Link?,
    val position: NodePosition,
)

/**
 * Position given as two double coordinates.
 */
data class NodePosition(val x: Double, val y: Double)

/**
 * Action of one ActionType; value, outputVariable and label are optional, and arguments is a list
 * that may be empty.
 */
data class Action(
    val type: ActionType,
    val value: String?,
    val outputVariable: String?,
    val arguments: List<ActionArgument>,
    val label: String?,
)

/**
 * Argument passed to an action, typed as a constant, variable or argument, with its value and name
 * both nullable.
 */
data class ActionArgument(val type: SourceType, val value: String?, val name: String?)

/**
 * Link holding a condition string and a structured condition list, each nullable, plus a target
 * node id and a label.
 */
data class Link(val conditionString: String?, val condition: List<Condition>?, val target: String?, val label: String?)

/**
 * One comparison of two typed inputs by a relational operator; joinConditionOperator is null or
 * one of AND and OR.
 */
data class Condition(
    val leftInputType: ConditionInputType,
    val leftInputValue: String?,
    val operator: RelationalOperator,
    val rightInputType: ConditionInputType,
    val rightInputValue: String?,
    val joinConditionOperator: LogicalOperator?,
    val type: ConditionType,
)
