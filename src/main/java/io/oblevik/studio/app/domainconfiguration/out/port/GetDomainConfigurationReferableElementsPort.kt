/*
 * Port listing the paths of elements that the collection at collectionPath can refer to, as a set
 * of wrapped strings.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

data class GetDomainConfigurationReferableElementsEvent(val collectionPath: String, val profileCode: String)

data class ReferableElementPath(val value: String)

interface GetDomainConfigurationReferableElementsPort {
    fun handle(event: GetDomainConfigurationReferableElementsEvent): Set<ReferableElementPath>
}
