package io.oblevik.studio.domain.region

/** A region and the number of one of its versions. */
data class RegionHeader(val code: String?, val versionNumber: String?)
