/*
 * Port answering the cached region versions as a list, for an event with no data.
 */
package io.oblevik.studio.app.profiler.out.port

import io.oblevik.studio.app.profiler.dto.GetVersionsCacheStateResult

interface GetVersionsCacheStatePort {
    fun handle(event: GetVersionsCacheStateEvent): List<GetVersionsCacheStateResult>
}

object GetVersionsCacheStateEvent
