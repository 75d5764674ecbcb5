/*
 * Answers a dictionary-usages query by passing the event's code straight to the wrapper and
 * returning the parameter names it reports as using that dictionary.
 */
package io.oblevik.studio.adapter.dictionary

import io.oblevik.studio.adapter.core.dictionary.DictionaryServiceWrapper
import io.oblevik.studio.app.dictionary.out.GetDictionaryUsagesEvent
import io.oblevik.studio.app.dictionary.out.GetDictionaryUsagesPort

class GetDictionaryUsagesAdapter(
    private val dictionaryServiceWrapper: DictionaryServiceWrapper,
) : GetDictionaryUsagesPort {
    override fun handle(event: GetDictionaryUsagesEvent): List<String> {
        return dictionaryServiceWrapper.findParametersWhichUsesDictionary(event.code)
    }
}
