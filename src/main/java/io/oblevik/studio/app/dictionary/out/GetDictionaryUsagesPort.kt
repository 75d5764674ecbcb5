package io.oblevik.studio.app.dictionary.out

/** Asks which decision tables use the dictionary (user-defined type) [code]. */
data class GetDictionaryUsagesEvent(val code: String)

interface GetDictionaryUsagesPort {
    fun handle(event: GetDictionaryUsagesEvent): List<String>
}
