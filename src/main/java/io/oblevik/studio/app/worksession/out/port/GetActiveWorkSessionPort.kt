/*
 * Port that returns the active work session; the result is nullable.
 */
package io.oblevik.studio.app.worksession.out.port

import io.oblevik.studio.domain.worksession.WorkSession

interface GetActiveWorkSessionPort {
    fun handle(): WorkSession?
}
