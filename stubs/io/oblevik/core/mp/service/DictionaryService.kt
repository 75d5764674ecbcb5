// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service

import io.oblevik.core.dictionary.Dictionary
import org.springframework.stereotype.Service

@Service
class DictionaryService(private val parameterManager: ParameterManager) {

    fun findAllDictionaries(): Set<Dictionary> = parameterManager.list(null).filter { it.isDictionary }
        .map { d -> Dictionary(d.code, parameterManager.rowsOf(d.id).mapNotNull { it.row.firstOrNull() }) }.toSet()

    /** The decision tables with a level of the user-defined type [dictionaryCode]. */
    fun findParametersWhichUsesDictionary(dictionaryCode: String): List<String> = parameterManager.list(null)
        .filter { p -> !p.code.equals(dictionaryCode, ignoreCase = true) && p.allLevels.any { it.type.equals(dictionaryCode, ignoreCase = true) } }
        .map { it.code }.distinct().sorted()
}
