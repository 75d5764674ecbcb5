package io.oblevik.studio.app.function.out.port

import io.oblevik.studio.domain.function.StudioFunction

interface GetFunctionPort {
    fun handle(event: GetFunctionEvent): StudioFunction
}

/** The function [code]; with [head], its published version (in [regionCode]/[versionNumber] where both are given). */
data class GetFunctionEvent(
    val code: String,
    val profileCode: String?,
    val head: Boolean = false,
    val regionCode: String? = null,
    val versionNumber: String? = null,
)
