/*
 * Port reading the cached access categories of a function by its code; the result may be null.
 */
package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.app.decisiontables.dto.GetCachedFunctionCategoriesResult

interface GetCachedFunctionAccessCategoriesPort {
    fun handle(event: GetCachedFunctionAccessCategoriesEvent): GetCachedFunctionCategoriesResult?
}

data class GetCachedFunctionAccessCategoriesEvent(val code: String)
