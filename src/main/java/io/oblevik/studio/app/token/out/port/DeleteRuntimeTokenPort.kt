/*
 * Port that deletes several tokens in one call, given as strings.
 */
package io.oblevik.studio.app.token.out.port

interface DeleteRuntimeTokenPort {
    fun handle(event: DeleteTokenEvent)
}

data class DeleteTokenEvent(val tokens: List<String>)
