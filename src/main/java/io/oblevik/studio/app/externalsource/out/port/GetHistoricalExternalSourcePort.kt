package io.oblevik.studio.app.externalsource.out.port

import io.oblevik.studio.domain.decisiontables.ExternalSource

interface GetHistoricalExternalSourcePort {
    fun handle(event: GetHistoricalExternalSourceEvent): ExternalSource
}

/** The external source of the decision table version (history element) [id]. */
data class GetHistoricalExternalSourceEvent(val id: Int)
