/*
 * A StudioException whose message code gets no message arguments.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class CoreAdapterException(message: String, messageCode: MessageCode) : StudioException(message, messageCode)
