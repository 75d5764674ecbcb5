/*
 * Refuses a removal while the collection holds elements, listed in the message.
 */
package io.oblevik.studio.app.exception

class DomainElementRemoveNotAllowedException(paths: String) : RuntimeException("The collection holds elements: $paths")
