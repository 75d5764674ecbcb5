package io.oblevik.studio.domain.region

/** A region and one of its versions, as an element refers to them. */
data class RegionHeader(val code: String, val versionNumber: String?)
