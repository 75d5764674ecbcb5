package io.oblevik.studio.app.passwordtoken.out.port

import java.time.LocalDateTime

/** Deletes the tokens made before [DeleteOldPasswordTokensEvent.createdBefore] and the used ones; answers how many. */
interface DeleteOldPasswordTokensPort {
    fun handle(event: DeleteOldPasswordTokensEvent): Int
}

data class DeleteOldPasswordTokensEvent(val createdBefore: LocalDateTime)
