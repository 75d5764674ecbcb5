/*
 * Implements the token creation port by passing the event's expiration date, user and type to the
 * JWT wrapper's createToken; nothing is returned to the caller.
 */
package io.oblevik.studio.adapter.runtimeToken

import io.oblevik.studio.adapter.core.token.JwtTokenServiceWrapper
import io.oblevik.studio.app.token.out.port.CreateTokenEvent
import io.oblevik.studio.app.token.out.port.CreateTokenPort

class CreateTokenAdapter(private val jwtTokenServiceWrapper: JwtTokenServiceWrapper) : CreateTokenPort {

  override fun handle(event: CreateTokenEvent) {
    jwtTokenServiceWrapper.createToken(event.expirationDate, event.user, event.type)
  }
}
