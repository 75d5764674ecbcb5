/*
 * Port making the collection at collectionPath refer to the element at referencedElementPath,
 * within one profile.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

data class CreateDomainConfigurationElementReferenceEvent(
    val collectionPath: String,
    val referencedElementPath: String,
    val profileCode: String,
)

interface CreateDomainConfigurationElementReferencePort {
    fun handle(event: CreateDomainConfigurationElementReferenceEvent)
}
