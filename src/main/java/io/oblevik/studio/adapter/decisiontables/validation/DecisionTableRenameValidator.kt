/*
 * Guards a rename target: validate asks the parameter manager wrapper whether the given
 * decision-table code already exists, and it returns normally only when it does not.
 */
package io.oblevik.studio.adapter.decisiontables.validation

import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.app.exception.DecisionTableAlreadyExistsStudioException

class DecisionTableRenameValidator(private val parameterManagerWrapper: ParameterManagerWrapper) {

    fun validate(decisionTableCode: String){
        validateIfDecisionTableExists(decisionTableCode)
    }

    private fun validateIfDecisionTableExists(decisionTableCode: String) {
        val decisionTableExists = parameterManagerWrapper.exists(decisionTableCode)
        if (decisionTableExists){
            // Failure is signalled only by this exception, since the method returns nothing.
            throw DecisionTableAlreadyExistsStudioException(decisionTableCode)
        }
    }

}
