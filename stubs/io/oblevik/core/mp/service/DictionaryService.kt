// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service

import io.oblevik.core.dictionary.Dictionary
import org.springframework.stereotype.Service

@Service
class DictionaryService(private val parameterManager: ParameterManager) {

    fun findAllDictionaries(): Set<Dictionary> = parameterManager.list(null).filter { it.isDictionary }
        .map { d -> Dictionary(d.code, parameterManager.rowsOf(d.id).mapNotNull { it.row.firstOrNull() }) }.toSet()
}
