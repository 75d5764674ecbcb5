/*
 * Refuses deleting the root context type and names that type.
 */
package io.oblevik.studio.app.exception

class ContextTypeCannotDeleteRootException(type: String) : RuntimeException("Context type $type is the root and cannot be deleted")
