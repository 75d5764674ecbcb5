package io.oblevik.studio.app.flow.out.port

import io.oblevik.studio.domain.flow.Flow

interface GetFlowPort {
    fun handle(event: GetFlowEvent): Flow
}

/** The flow as the user sees it, or with [head] only its published version (in one region version where given). */
data class GetFlowEvent(
    val code: String,
    val profileCode: String?,
    val head: Boolean = false,
    val regionCode: String? = null,
    val versionNumber: String? = null,
)
