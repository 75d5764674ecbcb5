/*
 * Reports a missing domain element with a message code, passing its path as the single message
 * argument.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class DomainConfigurationElementNotFoundStudioException(path: String) : StudioException(
    "Domain element '$path' does not exist",
    MessageCode.DOMAIN_CONFIGURATION_ELEMENT_NOT_FOUND,
    arrayOf(path)
)
