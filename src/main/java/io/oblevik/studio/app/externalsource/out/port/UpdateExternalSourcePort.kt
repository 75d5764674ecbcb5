/*
 * Stores a new external source for the decision table with the given code, in a profile that may
 * be null, and returns UpdateExternalSourceResult.
 */
package io.oblevik.studio.app.externalsource.out.port

import io.oblevik.studio.app.externalsource.dto.UpdateExternalSourceResult
import io.oblevik.studio.domain.decisiontables.ExternalSource

interface UpdateExternalSourcePort {
    fun handle(event: UpdateExternalSourceEvent): UpdateExternalSourceResult
}

data class UpdateExternalSourceEvent(val code: String, val externalSource: ExternalSource, val profileCode: String?)
