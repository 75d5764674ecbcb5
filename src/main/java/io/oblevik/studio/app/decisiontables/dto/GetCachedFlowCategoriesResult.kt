package io.oblevik.studio.app.decisiontables.dto

/** The access-control tags of a flow: those that limit who may change it and who may read it. */
data class GetCachedFlowCategoriesResult(val codeWriteAccess: List<String>, val codeReadAccess: List<String>)
