/*
 * Exception for a lookup by a path that matches no domain element.
 */
package io.oblevik.studio.adapter.domainconfiguration.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

/**
 * The path is both in the text and in the single message argument.
 */
class DomainConfigurationElementNotFoundException(
    path: String
) : StudioException(
    "Domain element '$path' does not exist",
    MessageCode.DOMAIN_CONFIGURATION_ELEMENT_NOT_FOUND,
    arrayOf(path)
)
