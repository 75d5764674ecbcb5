/*
 * Signals that no domain type exists with the given code.
 */
package io.oblevik.studio.app.exception

class DomainTypeNotFoundStudioException(typeCode: String) : RuntimeException("Domain type $typeCode not found")
