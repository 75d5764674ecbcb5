/*
 * Port answering changed entry ids, wrapped in DiffMatrixResult, for a DiffMatrixEvent.
 */
package io.oblevik.studio.app.matrix.out.port

import io.oblevik.studio.app.matrix.dto.DiffMatrixResult
import io.oblevik.studio.app.matrix.usecase.DiffMatrixEvent

interface DiffMatrixPort {
    fun handle(event: DiffMatrixEvent): DiffMatrixResult
}
