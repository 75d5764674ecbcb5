/*
 * Port answering a plain list of the nested SearchMatrixEntryResult rows for a SearchMatrixEvent.
 */
package io.oblevik.studio.app.matrix.out.port

import io.oblevik.studio.app.matrix.dto.SearchMatrixResult.SearchMatrixEntryResult
import io.oblevik.studio.app.matrix.usecase.SearchMatrixEvent

interface SearchMatrixPort {
    fun handle(event: SearchMatrixEvent): List<SearchMatrixEntryResult>
}
