// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.api.dto

/** The identity of an element for comparing installations: its code, SHA-1, region and profile. */
class ExtractedData(val code: String, val sha: String?, val regionCode: String?, val profileCode: String?)
