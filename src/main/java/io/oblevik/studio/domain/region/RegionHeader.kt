package io.oblevik.studio.domain.region

/** The region and the number of its version that an element is attached to (callers pass the engine's nullable codes). */
data class RegionHeader(val code: String?, val versionNumber: String?)
