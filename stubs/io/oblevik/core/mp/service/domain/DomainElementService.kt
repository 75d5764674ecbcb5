// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.domain

import io.oblevik.core.mp.api.dto.domain.DomainElementDto
import io.oblevik.core.mp.api.dto.worksession.ElementOperation
import io.oblevik.core.mp.api.dto.worksession.MpElementType
import io.oblevik.core.mp.service.worksession.ElementStore
import io.oblevik.core.mp.service.worksession.ElementVersions
import io.oblevik.core.mp.service.worksession.WorkSessionService
import org.springframework.stereotype.Service

/** The elements of the domain model: each save is a new version with its own id. */
@Service
class DomainElementService(workSessionService: WorkSessionService) : ElementStore {

    override val versions = ElementVersions<DomainElementDto>(
        MpElementType.DOMAIN_OBJECT, workSessionService, { it.code }, { it.profileCode }, { null to null }, { e, id -> e.id = id }
    )

    fun save(element: DomainElementDto, profileCode: String): DomainElementDto {
        val operation = if (versions.current(element.code, profileCode) == null) ElementOperation.CREATE else ElementOperation.UPDATE
        return versions.save(element.copy().also { it.profileCode = profileCode }, operation).copy()
    }
}
