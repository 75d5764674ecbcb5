/*
 * Port that applies an UpdateMatrixEvent's entry actions and answers nothing.
 */
package io.oblevik.studio.app.matrix.out.port

import io.oblevik.studio.app.matrix.usecase.UpdateMatrixEvent

interface UpdateMatrixPort {
    fun handle(event: UpdateMatrixEvent)
}
