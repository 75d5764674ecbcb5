/*
 * Implements the util-function suggestion port by handing the locale to the util function
 * suggestions wrapper. The wrapper's set of suggestions is returned as is, with no conversion.
 */
package io.oblevik.studio.adapter.suggestion

import io.oblevik.runtime.builtin.executor.UtilFunctionSuggestion
import io.oblevik.studio.adapter.core.utilFunctionSuggestions.UtilFunctionSuggestionsWrapper
import io.oblevik.studio.app.suggestions.out.port.GetUtilSuggestionPort
import java.util.Locale

class GetUtilFunctionSuggestionsAdapter(
    private val utilFunctionSuggestionsWrapper: UtilFunctionSuggestionsWrapper
) : GetUtilSuggestionPort {

    override fun handle(locale: Locale): Set<UtilFunctionSuggestion> =
        utilFunctionSuggestionsWrapper.getSuggestions(locale)

}
