// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.runtime.flow.dto

import io.oblevik.runtime.flow.ActionType

/** A flow: its arguments and variables, and nodes linked from a start node. */
data class FlowDto(
    val startNodeId: String?,
    val arguments: List<ArgumentDto>,
    val variables: List<VariableDto>,
    val nodes: List<NodeDto>,
    val version: String?,
) {
    class Builder {
        private var startNodeId: String? = null
        private var arguments: List<ArgumentDto>? = null
        private var variables: List<VariableDto>? = null
        private var nodes: List<NodeDto>? = null
        private var version: String? = null
        fun startNodeId(v: String?) = apply { startNodeId = v }
        fun arguments(v: List<ArgumentDto>?) = apply { arguments = v }
        fun variables(v: List<VariableDto>?) = apply { variables = v }
        fun nodes(v: List<NodeDto>?) = apply { nodes = v }
        fun version(v: String?) = apply { version = v }
        fun build() = FlowDto(startNodeId, arguments.orEmpty(), variables.orEmpty(), nodes.orEmpty(), version)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

data class ArgumentDto(val name: String, val type: String)

data class VariableDto(val name: String, val type: String, val value: String?, val isReturned: Boolean) {
    class Builder {
        private var name = ""
        private var type = ""
        private var value: String? = null
        private var returned = false
        fun name(v: String) = apply { name = v }
        fun type(v: String) = apply { type = v }
        fun value(v: String?) = apply { value = v }
        fun returned(v: Boolean) = apply { returned = v }
        fun build() = VariableDto(name, type, value, returned)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

data class NodePositionDto(val x: Double, val y: Double)

data class NodeDto(
    val id: String,
    val defaultNextNode: String?,
    val actions: List<ActionDto>,
    val links: List<LinkDto>,
    val position: NodePositionDto,
) {
    class Builder {
        private var id = ""
        private var defaultNextNode: String? = null
        private var actions: List<ActionDto> = emptyList()
        private var links: List<LinkDto> = emptyList()
        private var position = NodePositionDto(0.0, 0.0)
        fun id(v: String) = apply { id = v }
        fun defaultNextNode(v: String?) = apply { defaultNextNode = v }
        fun actions(v: List<ActionDto>) = apply { actions = v }
        fun links(v: List<LinkDto>) = apply { links = v }
        fun position(v: NodePositionDto) = apply { position = v }
        fun build() = NodeDto(id, defaultNextNode, actions, links, position)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

data class ActionDto(
    val type: ActionType,
    val value: String?,
    val outputVariable: String?,
    val arguments: List<ActionArgumentDto>,
    val label: String?,
) {
    class Builder {
        private var type = ActionType.FUNCTION
        private var value: String? = null
        private var outputVariable: String? = null
        private var arguments: List<ActionArgumentDto> = emptyList()
        private var label: String? = null
        fun type(v: ActionType) = apply { type = v }
        fun value(v: String?) = apply { value = v }
        fun outputVariable(v: String?) = apply { outputVariable = v }
        fun arguments(v: List<ActionArgumentDto>) = apply { arguments = v }
        fun label(v: String?) = apply { label = v }
        fun build() = ActionDto(type, value, outputVariable, arguments, label)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

data class ActionArgumentDto(val name: String?, val source: SourceType, val value: String?) {
    class Builder {
        private var name: String? = null
        private var source = SourceType.CONSTANT
        private var value: String? = null
        fun name(v: String?) = apply { name = v }
        fun source(v: SourceType) = apply { source = v }
        fun value(v: String?) = apply { value = v }
        fun build() = ActionArgumentDto(name, source, value)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

data class LinkDto(val target: String?, val conditionString: String?, val condition: List<ConditionDto>?, val label: String?) {
    class Builder {
        private var target: String? = null
        private var conditionString: String? = null
        private var condition: List<ConditionDto>? = null
        private var label: String? = null
        fun target(v: String?) = apply { target = v }
        fun conditionString(v: String?) = apply { conditionString = v }
        fun condition(v: List<ConditionDto>?) = apply { condition = v }
        fun label(v: String?) = apply { label = v }
        fun build() = LinkDto(target, conditionString, condition, label)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

/** One comparison of a link's condition; [joinConditionOperator] joins it to the one before. */
data class ConditionDto(
    val leftInputType: ConditionInputType,
    val leftInputValue: String?,
    val operator: RelationalOperator,
    val rightInputType: ConditionInputType,
    val rightInputValue: String?,
    val joinConditionOperator: LogicalOperator?,
    val type: String,
)

enum class SourceType { CONSTANT, VARIABLE, ARGUMENT }

enum class ConditionInputType { CONSTANT, VARIABLE, ARGUMENT }

enum class RelationalOperator { EQUAL, NOT_EQUAL, GREATER, GREATER_OR_EQUAL, LESS, LESS_OR_EQUAL }

enum class LogicalOperator { AND, OR }
