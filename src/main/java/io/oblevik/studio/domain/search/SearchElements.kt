package io.oblevik.studio.domain.search

/** A searchable part of the system's elements. */
interface OblevikSystemElement {
    fun elementName(): String
}

enum class DecisionTableElement : OblevikSystemElement {
    DECISION_TABLE_CODE, DECISION_TABLE_DESCRIPTION, DECISION_TABLE_TAG, DECISION_TABLE_LEVEL_CODE, DECISION_TABLE_LEVEL_VALUE_SOURCE;

    override fun elementName() = name
}

enum class DecisionTableMatrixElement : OblevikSystemElement {
    DECISION_TABLE_MATRIX_CELL_VALUE;

    override fun elementName() = name
}

enum class DomainElement : OblevikSystemElement {
    DOMAIN_ELEMENT_CODE, DOMAIN_ELEMENT_TAG, DOMAIN_ATTRIBUTE_CODE, DOMAIN_ATTRIBUTE_VALUE, DOMAIN_LOCAL_ATTRIBUTE_VALUE, DOMAIN_LOCAL_ATTRIBUTE_CODE;

    override fun elementName() = name
}

enum class FunctionElement : OblevikSystemElement {
    FUNCTION_CODE, FUNCTION_BODY, FUNCTION_TAG;

    override fun elementName() = name
}

enum class FlowElement : OblevikSystemElement {
    FLOW_CODE, FLOW_BODY, FLOW_TAG;

    override fun elementName() = name
}

enum class ContextElement : OblevikSystemElement {
    CONTEXT_TYPE_NAME, CONTEXT_ATTRIBUTE_NAME;

    override fun elementName() = name
}

/** Which levels of a decision table's matrix a cell value search looks at. */
enum class DecisionTableMatrixCellValueSearchMode {
    ALL_LEVELS, INPUT_LEVELS, OUTPUT_LEVELS
}

/** The kind of element whose usages are searched for: the element itself (its code) is no usage. */
enum class FindUsagesTarget {
    PARAMETER, FUNCTION, FLOW, DOMAIN_ELEMENT
}
