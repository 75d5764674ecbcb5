package io.oblevik.studio.app.suggestions.out.port

import io.oblevik.runtime.builtin.executor.UtilFunctionSuggestion
import java.util.Locale

/** The engine's util functions, described in the given locale. */
interface GetUtilSuggestionPort {
    fun handle(locale: Locale): Set<UtilFunctionSuggestion>
}
