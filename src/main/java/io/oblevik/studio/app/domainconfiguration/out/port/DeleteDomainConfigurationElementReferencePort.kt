/*
 * Port removing the reference from the collection at collectionPath to the element at
 * referencedElementPath; unlike creating a reference, it reports back a status.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.app.domainconfiguration.`in`.port.DeleteDomainConfigurationElementReferenceResult

data class DeleteDomainConfigurationElementReferenceEvent(
    val collectionPath: String,
    val referencedElementPath: String,
    val profileCode: String,
)

interface DeleteDomainConfigurationElementReferencePort {
    fun handle(event: DeleteDomainConfigurationElementReferenceEvent): DeleteDomainConfigurationElementReferenceResult
}
