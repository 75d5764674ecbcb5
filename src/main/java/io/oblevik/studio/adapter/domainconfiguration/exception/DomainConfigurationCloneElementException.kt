/*
 * Exception for a domain element that cannot be copied into a target collection, keeping both
 * paths for the message.
 */
package io.oblevik.studio.adapter.domainconfiguration.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

/**
 * Both paths go into the message and, in the same order, into the message arguments for the error
 * code.
 */
class DomainConfigurationCloneElementException(
    elementPath: String,
    collectionPath: String
) : StudioException(
    "Domain element '$elementPath' cannot be copied to collection '$collectionPath'",
    MessageCode.DOMAIN_CONFIGURATION_CLONE_ELEMENT_ERROR,
    arrayOf(elementPath, collectionPath)
)
