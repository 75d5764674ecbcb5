/*
 * Gives the studio a narrow entry point to the util-function suggestions held by
 * UtilFunctionSuggestionService.
 */
package io.oblevik.studio.adapter.core.utilFunctionSuggestions

import io.oblevik.core.mp.service.utilFunctionSuggestion.UtilFunctionSuggestionService
import io.oblevik.runtime.builtin.executor.UtilFunctionSuggestion
import java.util.Locale

class UtilFunctionSuggestionsWrapper(
    private val utilFunctionSuggestionService: UtilFunctionSuggestionService
) {

    /**
     * The locale is handed through unchanged, and the service's Set is returned as is.
     */
    fun getSuggestions(locale: Locale): Set<UtilFunctionSuggestion> =
        utilFunctionSuggestionService.getUtilFunctionSuggestions(locale)

}
