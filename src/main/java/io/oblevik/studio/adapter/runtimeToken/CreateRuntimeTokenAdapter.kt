/*
 * Fulfils the create-runtime-token port by handing the event's expiration date and user to
 * JwtTokenServiceWrapper, which creates the token; nothing is returned to the caller.
 */
package io.oblevik.studio.adapter.runtimeToken

import io.oblevik.studio.adapter.core.token.JwtTokenServiceWrapper
import io.oblevik.studio.app.runtimeToken.out.port.CreateRuntimeTokenEvent
import io.oblevik.studio.app.runtimeToken.out.port.CreateRuntimeTokenPort

class CreateRuntimeTokenAdapter(
	private val jwtTokenServiceWrapper: JwtTokenServiceWrapper
) : CreateRuntimeTokenPort {
	override fun handle(event: CreateRuntimeTokenEvent) {
		jwtTokenServiceWrapper.createRuntimeToken(expirationDate = event.expirationDate, user = event.user)
	}
}
