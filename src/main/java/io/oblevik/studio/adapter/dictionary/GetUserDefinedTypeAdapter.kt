/*
 * Loads every user-defined type from the wrapper and copies each one's code and values into a
 * domain UserDefinedType. The results are wrapped in UserDefinedTypes in the same order the
 * wrapper returns them.
 */
package io.oblevik.studio.adapter.dictionary

import io.oblevik.studio.adapter.core.dictionary.DictionaryServiceWrapper
import io.oblevik.studio.app.dictionary.out.GetUserDefinedTypePort
import io.oblevik.studio.domain.dictionary.UserDefinedType
import io.oblevik.studio.domain.dictionary.UserDefinedTypes

class GetUserDefinedTypeAdapter(
    private val dictionaryServiceWrapper: DictionaryServiceWrapper
): GetUserDefinedTypePort {
    override fun handle(): UserDefinedTypes {
        return UserDefinedTypes(
            items = dictionaryServiceWrapper.findUserDefinedTypes().map { UserDefinedType(code = it.code, values = it.values) }
        )
    }
}
