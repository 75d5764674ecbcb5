package io.oblevik.studio.domain.function

import io.oblevik.studio.domain.function.vo.Argument
import io.oblevik.studio.domain.function.vo.Body
import io.oblevik.studio.domain.function.vo.Code
import io.oblevik.studio.domain.function.vo.Description
import io.oblevik.studio.domain.function.vo.FunctionType
import io.oblevik.studio.domain.region.RegionHeader
import java.time.LocalDateTime

/** One version of a function. */
data class StudioFunction(
    val id: Int,
    val code: Code,
    val type: FunctionType,
    val description: Description?,
    val arguments: List<Argument>,
    val body: Body,
    val categories: Set<String>,
    val regionHeader: RegionHeader?,
    val lastUpdate: LocalDateTime?,
    val digest: String?,
    val archive: Boolean,
    val head: Boolean,
    val profileCode: String?,
)
