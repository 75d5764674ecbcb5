/*
 * Signals that the domain configuration has no root type set.
 */
package io.oblevik.studio.app.exception

class DomainConfigurationRootTypeNotSetStudioException : RuntimeException("The root type of the domain configuration is not set")
