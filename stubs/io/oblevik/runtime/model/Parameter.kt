// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.runtime.model

import java.util.Date

/** A decision table as the runtime loaded it: its definition and its rows ([entries]: input values, then output values). */
class Parameter(
    val id: Int,
    val code: String,
    val lastUpdate: Date,
    val regionVersionId: Int?,
    val inputLevels: Int,
    val outputLevels: Int,
    val isDistinct: Boolean,
    val isExternalSource: Boolean,
    val externalDataSource: String?,
    val externalInMemQuery: String?,
    val externalNonMemQuery: String?,
    val autoRefreshPeriod: String?,
    val loadedAt: Date?,
    val entries: List<Array<String?>>
) {
    val entriesCount: Int
        get() = entries.size
}
