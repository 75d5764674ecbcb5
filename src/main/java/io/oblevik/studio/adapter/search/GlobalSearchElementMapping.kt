/*
 * Translates between the studio's domain search element enums and the core GlobalSearchElement
 * constants in both directions. A single fixed table holds the forward direction, and the reverse
 * table is derived from it once at object initialization, so an entry only has to be added in one
 * place. Lookups of elements missing from the table fail with IllegalArgumentException rather than
 * returning null.
 */
package io.oblevik.studio.adapter.search

import io.oblevik.core.mp.search.global.configuration.GlobalSearchElement
import io.oblevik.studio.domain.search.ContextElement
import io.oblevik.studio.domain.search.DecisionTableElement
import io.oblevik.studio.domain.search.DecisionTableMatrixElement
import io.oblevik.studio.domain.search.DomainElement
import io.oblevik.studio.domain.search.FlowElement
import io.oblevik.studio.domain.search.FunctionElement
import io.oblevik.studio.domain.search.OblevikSystemElement

internal object GlobalSearchElementMapping {

  /**
   * Keys come from six different enums sharing the OblevikSystemElement type; each of the twenty
   * values is distinct, which keeps the reversal lossless.
   */
  private val MAP = mapOf<OblevikSystemElement, GlobalSearchElement>(
    DecisionTableElement.DECISION_TABLE_CODE to GlobalSearchElement.PARAMETER_CODE,
    DecisionTableElement.DECISION_TABLE_DESCRIPTION to GlobalSearchElement.PARAMETER_DESCRIPTION,
    DecisionTableElement.DECISION_TABLE_TAG to GlobalSearchElement.PARAMETER_TAG,
    DecisionTableElement.DECISION_TABLE_LEVEL_CODE to GlobalSearchElement.PARAMETER_LEVEL_CODE,
    DecisionTableElement.DECISION_TABLE_LEVEL_VALUE_SOURCE to GlobalSearchElement.PARAMETER_LEVEL_SOURCE,

    DecisionTableMatrixElement.DECISION_TABLE_MATRIX_CELL_VALUE to GlobalSearchElement.PARAMETER_MATRIX_CELL_VALUE,

    DomainElement.DOMAIN_ELEMENT_CODE to GlobalSearchElement.DOMAIN_ELEMENT_CODE,
    DomainElement.DOMAIN_ELEMENT_TAG to GlobalSearchElement.DOMAIN_ELEMENT_TAG,
    DomainElement.DOMAIN_ATTRIBUTE_CODE to GlobalSearchElement.DOMAIN_ATTRIBUTE_CODE,
    DomainElement.DOMAIN_ATTRIBUTE_VALUE to GlobalSearchElement.DOMAIN_ATTRIBUTE_VALUE,
    DomainElement.DOMAIN_LOCAL_ATTRIBUTE_VALUE to GlobalSearchElement.DOMAIN_LOCAL_ATTRIBUTE_VALUE,
    DomainElement.DOMAIN_LOCAL_ATTRIBUTE_CODE to GlobalSearchElement.DOMAIN_LOCAL_ATTRIBUTE_CODE,

    FunctionElement.FUNCTION_CODE to GlobalSearchElement.FUNCTION_CODE,
    FunctionElement.FUNCTION_BODY to GlobalSearchElement.FUNCTION_BODY,
    FunctionElement.FUNCTION_TAG to GlobalSearchElement.FUNCTION_TAG,

    FlowElement.FLOW_CODE to GlobalSearchElement.FLOW_CODE,
    FlowElement.FLOW_BODY to GlobalSearchElement.FLOW_BODY,
    FlowElement.FLOW_TAG to GlobalSearchElement.FLOW_TAG,

    ContextElement.CONTEXT_TYPE_NAME to GlobalSearchElement.CONTEXT_TYPE_NAME,
    ContextElement.CONTEXT_ATTRIBUTE_NAME to GlobalSearchElement.CONTEXT_ATTRIBUTE_NAME
  )

  /**
   * Swaps each pair; if two keys ever shared a value, the later pair would silently win and from
   * would stop being the inverse of map.
   */
  private val REVERSED_MAP = MAP.map { it.value to it.key }.toMap()

  /**
   * The error message uses elementName rather than the enum name, so it shows whatever text each
   * domain enum supplies.
   */
  fun map(hyperonSystemElement: OblevikSystemElement): GlobalSearchElement {
    return MAP[hyperonSystemElement]
      ?: throw IllegalArgumentException("Unknown element! name: ${hyperonSystemElement.elementName()}")
  }

  /**
   * Returns the domain element whose entry maps to the given core element; e.g. FLOW_TAG yields
   * FlowElement.FLOW_TAG.
   */
  fun from(globalSearchElement: GlobalSearchElement): OblevikSystemElement {
    return REVERSED_MAP[globalSearchElement] ?: throw IllegalArgumentException("Unknown element! name: $globalSearchElement")
  }
}
