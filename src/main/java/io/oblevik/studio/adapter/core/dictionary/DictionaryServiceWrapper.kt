/*
 * Thin delegate over DictionaryService: each method forwards its argument unchanged and returns
 * the service's result with no extra logic.
 */
package io.oblevik.studio.adapter.core.dictionary

import io.oblevik.core.dictionary.Dictionary
import io.oblevik.core.mp.service.DictionaryService

class DictionaryServiceWrapper(private val dictionaryService: DictionaryService) {

    /**
     * Returns every dictionary, unfiltered.
     */
    fun findUserDefinedTypes(): Set<Dictionary> {
        return dictionaryService.findAllDictionaries()
    }

    fun findParametersWhichUsesDictionary(dictionaryCode: String): List<String> {
        return dictionaryService.findParametersWhichUsesDictionary(dictionaryCode)
    }
}
