/*
 * Implements the runtime token deletion port by handing the event's tokens unchanged to the
 * wrapper's deleteRuntimeTokens; the class is open, so subclasses may override handle.
 */
package io.oblevik.studio.adapter.runtimeToken

import io.oblevik.studio.adapter.core.token.JwtTokenServiceWrapper
import io.oblevik.studio.app.token.out.port.DeleteRuntimeTokenPort
import io.oblevik.studio.app.token.out.port.DeleteTokenEvent

open class DeleteRuntimeTokenAdapter(private val jwtTokenServiceWrapper: JwtTokenServiceWrapper) : DeleteRuntimeTokenPort {

  override fun handle(event: DeleteTokenEvent) {
    jwtTokenServiceWrapper.deleteRuntimeTokens(event.tokens)
  }
}
