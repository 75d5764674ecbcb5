/*
 * Exception for a domain configuration element path that cannot be used.
 */
package io.oblevik.studio.adapter.domainconfiguration.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

/**
 * Unlike the sibling exceptions, it passes no message arguments, so the message cannot name the
 * bad path.
 */
class InvalidDomainConfigurationElementPathException : StudioException(
    "Invalid domain configuration element path",
    MessageCode.INVALID_DOMAIN_CONFIGURATION_ELEMENT_PATH
)
