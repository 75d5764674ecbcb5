/*
 * Port listing the paths of elements that can be copied into the collection at collectionPath, as
 * a set of wrapped strings.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

data class GetDomainConfigurationCopyableElementsEvent(val collectionPath: String, val profileCode: String)

data class CopyableElementPath(val value: String)

interface GetDomainConfigurationCopyableElementsPort {
    fun handle(event: GetDomainConfigurationCopyableElementsEvent): Set<CopyableElementPath>
}
