/*
 * Port copying the element at elementPath into the collection at collectionPath under a new code,
 * with an optional name and description.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

data class CloneDomainConfigurationElementEvent(
    val elementPath: String,
    val collectionPath: String,
    val code: String,
    val name: String?,
    val description: String?,
    val profileCode: String,
)

interface CloneDomainConfigurationElementPort {
    fun handle(event: CloneDomainConfigurationElementEvent)
}
