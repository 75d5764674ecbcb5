package io.oblevik.studio.app.exception

class DomainTypeWithCodeAlreadyExistsStudioException(val typeCode: String) : RuntimeException("Domain type $typeCode already exists")
