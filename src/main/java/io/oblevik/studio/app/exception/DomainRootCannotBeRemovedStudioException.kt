/*
 * Refuses removing the root type; it takes no arguments.
 */
package io.oblevik.studio.app.exception

class DomainRootCannotBeRemovedStudioException : RuntimeException("The root type cannot be removed")
