/*
 * Refuses referencing an element from a collection, and names both paths in the message.
 */
package io.oblevik.studio.app.exception

class DomainConfigurationCreateReferenceErrorStudioException(collectionPath: String, referencedElementPath: String) :
    RuntimeException("Domain element '$referencedElementPath' cannot be referenced in collection '$collectionPath'")
