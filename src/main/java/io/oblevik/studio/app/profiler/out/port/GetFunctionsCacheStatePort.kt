/*
 * Port answering a list of function codes, each with all its versions and its heads.
 */
package io.oblevik.studio.app.profiler.out.port

import io.oblevik.studio.app.profiler.dto.GetFunctionsCacheStateResult

interface GetFunctionsCacheStatePort {
    fun handle(event: GetFunctionsCacheStateEvent): List<GetFunctionsCacheStateResult>
}

object GetFunctionsCacheStateEvent
