/*
 * Refuses creating a domain type whose code is already taken.
 */
package io.oblevik.studio.app.exception

class DomainTypeWithCodeAlreadyExistsStudioException(typeCode: String) : RuntimeException("Domain type $typeCode already exists")
