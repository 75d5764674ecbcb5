package io.oblevik.studio.domain.extract

/** What identifies the content of an element: its code, digest, region and profile. */
data class ExtractedData(val code: String, val digest: String?, val regionCode: String?, val profileCode: String?)
