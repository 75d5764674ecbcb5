/*
 * Returns the decision tables of a profile by asking ParameterizationProviderWrapper.getParameters
 * for that profile's entries and turning each entry into a DecisionTable that keeps only its id
 * and code.
 */
package io.oblevik.studio.adapter.common

import io.oblevik.studio.adapter.common.session.SessionBinder
import io.oblevik.studio.adapter.core.common.ParameterizationProviderWrapper
import io.oblevik.studio.app.common.out.port.DecisionTable
import io.oblevik.studio.app.common.out.port.GetDecisionTablesEvent
import io.oblevik.studio.app.common.out.port.GetDecisionTablesPort
import io.oblevik.studio.common.annotation.OpenForAspect
import org.springframework.transaction.annotation.Transactional

@OpenForAspect
class GetDecisionTablesAdapter(private val parameterizationProviderWrapper: ParameterizationProviderWrapper): GetDecisionTablesPort {

    @SessionBinder(shouldCreateNew = false)
    @Transactional(readOnly = true)
    override fun handle(event: GetDecisionTablesEvent): List<DecisionTable> {
        // Runs inside a read-only Spring transaction; the list keeps the provider's order, and an
        // empty provider result gives an empty list.
        return parameterizationProviderWrapper.getParameters(event.profileCode).map { DecisionTable(it.id, it.code) }
    }
}
