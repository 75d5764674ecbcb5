package io.oblevik.studio.domain.extract

/** The code, SHA-1 of the content, region and profile of an element, for comparing installations. */
data class ExtractedData(val code: String, val sha: String?, val regionCode: String?, val profileCode: String?)
