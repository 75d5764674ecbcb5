package io.oblevik.studio.app.exception

class DomainElementRemoveNotAllowedException(val paths: String) : RuntimeException("The collection holds elements: $paths")
