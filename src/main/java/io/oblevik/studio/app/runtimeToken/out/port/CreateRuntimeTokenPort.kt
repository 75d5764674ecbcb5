/*
 * Port creating a runtime token for a user login with a given expiration time.
 */
package io.oblevik.studio.app.runtimeToken.out.port

import java.time.LocalDateTime

interface CreateRuntimeTokenPort {
    fun handle(event: CreateRuntimeTokenEvent)
}

data class CreateRuntimeTokenEvent(val expirationDate: LocalDateTime, val user: String)
