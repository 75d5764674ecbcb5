/*
 * Signals that no tag with the given name exists.
 */
package io.oblevik.studio.app.exception

class TagNotFoundException(name: String) : RuntimeException("Tag $name not found")
