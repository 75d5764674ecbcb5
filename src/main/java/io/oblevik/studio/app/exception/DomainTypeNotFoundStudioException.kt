package io.oblevik.studio.app.exception

class DomainTypeNotFoundStudioException(val typeCode: String) : RuntimeException("Domain type $typeCode not found")
