package io.oblevik.studio.domain.flow

enum class ActionType { FUNCTION, DECISION_TABLE, FLOW }

enum class SourceType { CONSTANT, VARIABLE, ARGUMENT }

enum class ConditionInputType { CONSTANT, VARIABLE, ARGUMENT }

enum class RelationalOperator(val display: String) {
    EQUAL("=="), NOT_EQUAL("!="), GREATER(">"), GREATER_OR_EQUAL(">="), LESS("<"), LESS_OR_EQUAL("<=")
}

enum class LogicalOperator { AND, OR }

/** A condition compares two inputs ([SIMPLE]) or is an expression of its own ([EXPRESSION]). */
enum class ConditionType {
    SIMPLE, EXPRESSION;

    companion object {
        fun of(type: String): ConditionType = valueOf(type.uppercase())
    }
}
