/*
 * Output port listing the current work-session locks; its event carries no data.
 */
package io.oblevik.studio.app.administration.out.port

import io.oblevik.studio.app.administration.dto.WorkSessionLockResult

interface GetWorkSessionLocksPort {
    fun handle(event: GetWorkSessionLocksEvent): List<WorkSessionLockResult>
}

class GetWorkSessionLocksEvent
