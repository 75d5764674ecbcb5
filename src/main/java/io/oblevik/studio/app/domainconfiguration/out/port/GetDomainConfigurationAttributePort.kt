package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationAttribute

/** The attribute value at [path]: the path of an element and the attribute's code, "/products[P1]/premium". */
data class GetDomainConfigurationAttributeEvent(val path: String, val profileCode: String)

interface GetDomainConfigurationAttributePort {
    fun handle(event: GetDomainConfigurationAttributeEvent): DomainConfigurationAttribute?
}
