/*
 * Refuses deleting a tag and names where it is used.
 */
package io.oblevik.studio.app.exception

class TagCannotBeDeletedException(name: String, usages: String) : RuntimeException("Tag $name cannot be deleted, it is used by $usages")
