package io.oblevik.studio.app.flow.out.port

import io.oblevik.studio.domain.flow.Flow

/** One version of a flow, by the id its history gives. */
interface GetHistoricalFlowPort {
    fun handle(event: GetHistoricalFlowEvent): Flow
}

data class GetHistoricalFlowEvent(val id: Int)
