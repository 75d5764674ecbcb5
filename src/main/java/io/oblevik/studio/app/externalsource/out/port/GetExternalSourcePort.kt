package io.oblevik.studio.app.externalsource.out.port

import io.oblevik.studio.domain.decisiontables.ExternalSource

interface GetExternalSourcePort {
    fun handle(event: GetExternalSourceEvent): ExternalSource
}

/** The external source of the decision table [code]: as the session sees it, or its [head] (in a region version). */
data class GetExternalSourceEvent(
    val code: String,
    val profileCode: String?,
    val head: Boolean = false,
    val regionCode: String? = null,
    val versionNumber: String? = null,
)
