// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.snapshot.job.exp

/** The export of decision tables, functions and flows. */
object ExportParameterizationDataProvider {
    /** The id of the pseudo tag that stands for "no tags at all" in a tag filter. */
    const val WITHOUT_TAGS_ID = -1
}
