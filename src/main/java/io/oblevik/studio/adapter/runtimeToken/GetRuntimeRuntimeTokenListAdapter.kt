/*
 * Fulfils the runtime-token list port by returning the complete list from
 * JwtTokenServiceWrapper.getAllRuntimeTokens unchanged, so every runtime token the wrapper yields
 * reaches the caller.
 */
package io.oblevik.studio.adapter.runtimeToken

import io.oblevik.studio.adapter.core.token.JwtTokenServiceWrapper
import io.oblevik.studio.app.runtimeToken.out.port.GetRuntimeTokenListEvent
import io.oblevik.studio.app.runtimeToken.out.port.GetRuntimeTokenListPort
import io.oblevik.studio.domain.token.RuntimeToken

class GetRuntimeRuntimeTokenListAdapter(
	private val jwtTokenServiceWrapper: JwtTokenServiceWrapper
): GetRuntimeTokenListPort {
	override fun handle(event: GetRuntimeTokenListEvent): List<RuntimeToken> {
		return jwtTokenServiceWrapper.getAllRuntimeTokens()
	}
}
