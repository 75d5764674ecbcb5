/*
 * Turns an external search query into the core GlobalSearchConfiguration used for global search.
 * createSearchConfiguration copies the query's flags, then each category helper maps the requested
 * domain elements through GlobalSearchElementMapping and files them under one
 * GlobalSearchCategory. Matrix cell value searches also receive extra keyed settings: the search
 * mode, the parameter code and, when a work session is active, its id. The configuration object is
 * created fresh per call and mutated in place by every helper before being returned.
 */
package io.oblevik.studio.adapter.search

import io.oblevik.core.mp.search.global.configuration.CategoryConfiguration
import io.oblevik.core.mp.search.global.configuration.FindUsagesTarget
import io.oblevik.core.mp.search.global.configuration.GlobalSearchCategory
import io.oblevik.core.mp.search.global.configuration.GlobalSearchConfiguration
import io.oblevik.core.mp.search.global.configuration.GlobalSearchElement
import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.app.search.out.port.SearchExternalQuery
import io.oblevik.studio.domain.search.ContextElement
import io.oblevik.studio.domain.search.DecisionTableElement
import io.oblevik.studio.domain.search.DecisionTableMatrixElement
import io.oblevik.studio.domain.search.DomainElement
import io.oblevik.studio.domain.search.FlowElement
import io.oblevik.studio.domain.search.FunctionElement
import io.oblevik.studio.domain.search.OblevikSystemElement

class GlobalSearchConfigurationFactory(
  private val workSessionServiceWrapper: WorkSessionServiceWrapper
) {

  /**
   * Any element that the mapping does not know makes this throw IllegalArgumentException, so a
   * partly built configuration is never returned.
   */
  fun createSearchConfiguration(query: SearchExternalQuery): GlobalSearchConfiguration {
    val queryConfiguration = query.configuration
    val configuration = GlobalSearchConfiguration(query.searchPhrase)

    configuration.likeSearch = queryConfiguration.likeSearch
    configuration.breakOnFirstMatch = queryConfiguration.breakOnFirstMatch
    configuration.considerAllPossiblePerspectives = queryConfiguration.considerAllPossiblePerspectives
    // The target is matched to the core enum by constant name; a null target stays null, and a
    // name with no core counterpart makes valueOf throw IllegalArgumentException.
    configuration.findUsagesTarget = queryConfiguration.findUsagesTarget?.let {
      FindUsagesTarget.valueOf(it.name)
    }

    // A null element set skips its category entirely, while an empty set still registers the
    // category with an empty element list.
    addDecisionTableElements(configuration, queryConfiguration.decisionTableElements)
    addDecisionTableMatrixElements(configuration, queryConfiguration)
    addDomainElements(configuration, queryConfiguration.domainElements)
    addFunctionElements(configuration, queryConfiguration.functionElements)
    addFlowElements(configuration, queryConfiguration.flowElements)
    addContextElements(configuration, queryConfiguration.contextElements)
    return configuration
  }

  /**
   * Decision table elements are filed under the PARAMETER category, not a category named after
   * decision tables.
   */
  private fun addDecisionTableElements(
    configuration: GlobalSearchConfiguration,
    elements: Set<DecisionTableElement>?
  ) {
    addElementsToConfiguration(configuration, elements, GlobalSearchCategory.PARAMETER)
  }

  /**
   * Takes the whole query configuration instead of a set, because the cell value branch also needs
   * the separate cell value settings.
   */
  private fun addDecisionTableMatrixElements(
    configuration: GlobalSearchConfiguration,
    queryConfiguration: SearchExternalQuery.SearchConfiguration
  ) {
    val decisionTableMatrixElements = queryConfiguration.decisionTableMatrixElements
    if (decisionTableMatrixElements != null) {
      addElementsToConfiguration(configuration, decisionTableMatrixElements, GlobalSearchCategory.PARAMETER_MATRIX)
      // cell value search additionally needs the search mode, parameter code and work session id
      if (decisionTableMatrixElements.contains(DecisionTableMatrixElement.DECISION_TABLE_MATRIX_CELL_VALUE)) {
        addParameterMatrixCellValueAdditionalConfig(configuration, queryConfiguration.decisionTableMatrixCellValueConfiguration)
        addParameterMatrixCellValueWorkSessionId(configuration)
      }
    }
  }

  private fun addDomainElements(
    configuration: GlobalSearchConfiguration,
    elements: Set<DomainElement>?
  ) {
    addElementsToConfiguration(configuration, elements, GlobalSearchCategory.DOMAIN)
  }

  private fun addFunctionElements(
    configuration: GlobalSearchConfiguration,
    elements: Set<FunctionElement>?
  ) {
    addElementsToConfiguration(configuration, elements, GlobalSearchCategory.FUNCTION)
  }

  private fun addFlowElements(
    configuration: GlobalSearchConfiguration,
    elements: Set<FlowElement>?
  ) {
    addElementsToConfiguration(configuration, elements, GlobalSearchCategory.FLOW)
  }

  private fun addContextElements(
    configuration: GlobalSearchConfiguration,
    elements: Set<ContextElement>?
  ) {
    addElementsToConfiguration(configuration, elements, GlobalSearchCategory.CONTEXT)
  }

  private fun addParameterMatrixCellValueAdditionalConfig(
    configuration: GlobalSearchConfiguration,
    decisionTableMatrixCellValueConfiguration: SearchExternalQuery.SearchConfiguration.DecisionTableMatrixCellValueSearchConfiguration?
  ) {
    // Without cell value settings neither the mode nor the parameter code is added, although the
    // cell value element itself is still registered.
    if (decisionTableMatrixCellValueConfiguration != null) {
      configuration.addAdditionalConfig(
        GlobalSearchCategory.PARAMETER_MATRIX,
        GlobalSearchElement.PARAMETER_MATRIX_CELL_VALUE,
        CategoryConfiguration.AdditionalConfigKey.PARAMETER_MATRIX_SEARCH_MODE,
        ParameterMatrixSearchModeMapping.map(decisionTableMatrixCellValueConfiguration.mode)
      )
      configuration.addAdditionalConfig(
        GlobalSearchCategory.PARAMETER_MATRIX,
        GlobalSearchElement.PARAMETER_MATRIX_CELL_VALUE,
        CategoryConfiguration.AdditionalConfigKey.PARAMETER_CODE,
        decisionTableMatrixCellValueConfiguration.parameterCode
      )
    }
  }

  /**
   * Reads the id from the work session wrapper, so the result depends on which session is active
   * at call time.
   */
  private fun addParameterMatrixCellValueWorkSessionId(configuration: GlobalSearchConfiguration) {
    // The id is only read once a session is reported active; with no active session the key is
    // simply left out.
    if (workSessionServiceWrapper.isWorkSessionActive()) {
      configuration.addAdditionalConfig(
        GlobalSearchCategory.PARAMETER_MATRIX,
        GlobalSearchElement.PARAMETER_MATRIX_CELL_VALUE,
        CategoryConfiguration.AdditionalConfigKey.WORKSESSION_ID,
        workSessionServiceWrapper.workSessionId.value
      )
    }
  }

  /**
   * Shared by every category helper; the upper bound lets any domain element enum pass through the
   * single mapping table.
   */
  private fun <T : OblevikSystemElement> addElementsToConfiguration(
    configuration: GlobalSearchConfiguration,
    elements: Set<T>?,
    category: GlobalSearchCategory
  ) {
    if (elements != null) {
      // Elements are mapped one by one and in set iteration order; a set of two elements such as
      // FLOW_CODE and FLOW_TAG becomes a list of FLOW_CODE and FLOW_TAG.
      val mapped = elements.map { GlobalSearchElementMapping.map(it) }
      configuration.addSearchElements(category, mapped)
    }
  }

}
