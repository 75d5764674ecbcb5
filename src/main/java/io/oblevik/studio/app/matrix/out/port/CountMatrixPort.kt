/*
 * Port answering an Int count for a CountMatrixEvent.
 */
package io.oblevik.studio.app.matrix.out.port

import io.oblevik.studio.app.matrix.usecase.CountMatrixEvent

interface CountMatrixPort {
    fun handle(event: CountMatrixEvent): Int
}
