/*
 * Forwards reference lookups unchanged to DomainReferenceService, returning its list of references
 * for a domain element under the given profile code.
 */
package io.oblevik.studio.adapter.core.domainconfiguration

import io.oblevik.core.mp.api.dto.domain.DomainElementBasicDto
import io.oblevik.core.mp.api.dto.domain.DomainReferenceDto
import io.oblevik.core.mp.service.domain.DomainReferenceService

class DomainReferenceServiceWrapper(private val domainReferenceService: DomainReferenceService) {

    fun findReferencesOf(element: DomainElementBasicDto, profileCode: String): List<DomainReferenceDto> =
        domainReferenceService.findReferencesOf(element, profileCode)
    
}
