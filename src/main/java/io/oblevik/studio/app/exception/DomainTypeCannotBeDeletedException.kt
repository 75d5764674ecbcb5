/*
 * Refuses deleting a domain type that is still in use.
 */
package io.oblevik.studio.app.exception

class DomainTypeCannotBeDeletedException(typeCode: String) : RuntimeException("Domain type $typeCode cannot be deleted, it is in use")
