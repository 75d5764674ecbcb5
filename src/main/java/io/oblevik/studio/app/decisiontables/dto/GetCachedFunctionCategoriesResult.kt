package io.oblevik.studio.app.decisiontables.dto

/** The access-control tags of a function: those that limit who may change it and who may read it. */
data class GetCachedFunctionCategoriesResult(val codeWriteAccess: List<String>, val codeReadAccess: List<String>)
