/*
 * Refuses references in a collection; a null path prints as '/'.
 */
package io.oblevik.studio.app.exception

class ReferencesNotAllowedException(collectionPath: String? = null) :
    RuntimeException("References are not allowed in collection '${collectionPath ?: "/"}'")
