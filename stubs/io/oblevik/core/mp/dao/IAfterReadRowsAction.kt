// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.dao

import io.oblevik.core.domain.mp.ParameterEntry

/** Handed each batch of rows that is read. */
fun interface IAfterReadRowsAction {
    fun doAction(entries: List<ParameterEntry>)
}
