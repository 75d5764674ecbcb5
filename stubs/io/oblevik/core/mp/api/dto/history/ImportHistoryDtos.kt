// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.api.dto.history

/** One snapshot import that ran. */
class ImportHistoryDto(val id: Int)

/** The summary of one snapshot import in the history list. */
class ImportHistorySummaryDto(val id: Int)
