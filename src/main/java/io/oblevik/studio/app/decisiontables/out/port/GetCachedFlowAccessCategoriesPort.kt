/*
 * Port reading the cached access categories of a flow by its code; the result may be null.
 */
package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.app.decisiontables.dto.GetCachedFlowCategoriesResult

interface GetCachedFlowAccessCategoriesPort {
    fun handle(event: GetCachedFlowAccessCategoriesEvent): GetCachedFlowCategoriesResult?
}

data class GetCachedFlowAccessCategoriesEvent(val code: String)
