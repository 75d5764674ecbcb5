/*
 * Port answering the DomainDefinition of a profile code; its return type is non-null.
 */
package io.oblevik.studio.app.hdomain.out.port

import io.oblevik.studio.domain.hdomain.DomainDefinition

data class GetDomainDefinitionEvent(val profileCode: String)

interface GetDomainDefinitionPort {
    fun handle(event: GetDomainDefinitionEvent): DomainDefinition
}
