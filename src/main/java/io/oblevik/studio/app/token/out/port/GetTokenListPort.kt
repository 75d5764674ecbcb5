/*
 * Port that lists tokens; its event is a parameterless singleton.
 */
package io.oblevik.studio.app.token.out.port

import io.oblevik.studio.domain.token.Token

interface GetTokenListPort {
    fun handle(event: GetTokenListEvent): List<Token>
}

object GetTokenListEvent
