/*
 * Port that checks a work session's cohesion by id and returns a WorkSessionCohesionStatus.
 */
package io.oblevik.studio.app.worksession.out.port

import io.oblevik.studio.domain.worksession.WorkSessionCohesionStatus

interface VerifyWorkSessionCohesionPort {
    fun handle(event: VerifyWorkSessionCohesionEvent): WorkSessionCohesionStatus
}

data class VerifyWorkSessionCohesionEvent(val id: Int)
