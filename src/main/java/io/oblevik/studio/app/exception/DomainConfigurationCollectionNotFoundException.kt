/*
 * Signals a missing domain collection; the message quotes its path.
 */
package io.oblevik.studio.app.exception

class DomainConfigurationCollectionNotFoundException(path: String) : RuntimeException("Domain collection '$path' not found")
