package io.oblevik.studio.app.search.out.port

import io.oblevik.studio.domain.search.ContextElement
import io.oblevik.studio.domain.search.DecisionTableElement
import io.oblevik.studio.domain.search.DecisionTableMatrixCellValueSearchMode
import io.oblevik.studio.domain.search.DecisionTableMatrixElement
import io.oblevik.studio.domain.search.DomainElement
import io.oblevik.studio.domain.search.FindUsagesTarget
import io.oblevik.studio.domain.search.FlowElement
import io.oblevik.studio.domain.search.FunctionElement
import io.oblevik.studio.domain.search.SearchResult

interface SearchExternalPort {
    fun search(query: SearchExternalQuery): SearchExternalResult
}

/** A global search for [searchPhrase] in the elements of [profileCode] (of all profiles where it is null). */
data class SearchExternalQuery(
    val searchPhrase: String,
    val profileCode: String?,
    val configuration: SearchConfiguration,
) {
    /** What is searched: the elements of each category (a category whose set is null is not searched) and how. */
    data class SearchConfiguration(
        val likeSearch: Boolean = true,
        val breakOnFirstMatch: Boolean = false,
        val considerAllPossiblePerspectives: Boolean = false,
        val findUsagesTarget: FindUsagesTarget? = null,
        val decisionTableElements: Set<DecisionTableElement>? = null,
        val decisionTableMatrixElements: Set<DecisionTableMatrixElement>? = null,
        val decisionTableMatrixCellValueConfiguration: DecisionTableMatrixCellValueSearchConfiguration? = null,
        val domainElements: Set<DomainElement>? = null,
        val functionElements: Set<FunctionElement>? = null,
        val flowElements: Set<FlowElement>? = null,
        val contextElements: Set<ContextElement>? = null,
    ) {
        /** Which levels of the matrices are searched, and in which decision table only (all where null). */
        data class DecisionTableMatrixCellValueSearchConfiguration(
            val mode: DecisionTableMatrixCellValueSearchMode,
            val parameterCode: String?,
        )
    }
}

data class SearchExternalResult(val result: SearchResult)
