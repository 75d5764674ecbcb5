/*
 * Implements the token list port by returning whatever the wrapper's getAllTokens yields; the
 * event's contents are never read, so every event gets the same call.
 */
package io.oblevik.studio.adapter.runtimeToken

import io.oblevik.studio.adapter.core.token.JwtTokenServiceWrapper
import io.oblevik.studio.app.token.out.port.GetTokenListEvent
import io.oblevik.studio.app.token.out.port.GetTokenListPort
import io.oblevik.studio.domain.token.Token

class GetRuntimeTokenListAdapter(private val jwtTokenServiceWrapper: JwtTokenServiceWrapper) : GetTokenListPort {

  override fun handle(event: GetTokenListEvent): List<Token> {
    return jwtTokenServiceWrapper.getAllTokens()
  }
}
