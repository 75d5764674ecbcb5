/*
 * Deletes one domain element or reference for a profile. handle rejects the root path and maps the
 * event's element to a core DTO. It then dispatches on the DTO's runtime type: a reference is
 * removed using the parent id from the event. Any other element is removed together with the
 * references that the reference service finds for it.
 */
package io.oblevik.studio.adapter.domainconfiguration

import io.oblevik.core.mp.api.dto.domain.DomainElementBasicDto
import io.oblevik.core.mp.api.dto.domain.DomainReferenceDto
import io.oblevik.studio.adapter.core.domainconfiguration.DomainElementServiceWrapper
import io.oblevik.studio.adapter.core.domainconfiguration.DomainReferenceServiceWrapper
import io.oblevik.studio.adapter.domainconfiguration.exception.DomainConfigurationElementNotFoundException
import io.oblevik.studio.adapter.domainconfiguration.exception.InvalidDomainConfigurationElementPathException
import io.oblevik.studio.adapter.domainconfiguration.mapper.DomainElementMapper
import io.oblevik.studio.app.domainconfiguration.out.port.DeleteDomainConfigurationElementEvent
import io.oblevik.studio.app.domainconfiguration.out.port.DeleteDomainConfigurationElementPort

class DeleteDomainConfigurationElementAdapter(
    private val domainElementServiceWrapper: DomainElementServiceWrapper,
    private val domainReferenceServiceWrapper: DomainReferenceServiceWrapper
) : DeleteDomainConfigurationElementPort {

    override fun handle(event: DeleteDomainConfigurationElementEvent) {
        // The root check comes before mapping, so "/" is rejected even when the event carries an
        // element.
        if(event.path == "/") throw InvalidDomainConfigurationElementPathException()

        // A null mapping result is reported as DomainConfigurationElementNotFoundException with
        // the event's path.
        DomainElementMapper.map(event.domainElement)?.also {
            remove(it, event.parentElementId, event.profileCode)
        } ?: throw DomainConfigurationElementNotFoundException(event.path)
    }

    private fun remove(
        element: DomainElementBasicDto,
        parentId: Int?,
        profileCode: String
    ) {
        // parentId is passed on only for references. For other elements, references(...) is
        // evaluated as an argument before removeElementAndReferences runs, so the references are
        // looked up before any removal.
        if(element is DomainReferenceDto) domainElementServiceWrapper.remove(element, parentId, profileCode)
        else domainElementServiceWrapper.removeElementAndReferences(element, references(element, profileCode), profileCode)
    }

    private fun references(
        element: DomainElementBasicDto,
        profileCode: String
    ) = domainReferenceServiceWrapper.findReferencesOf(element, profileCode)
}
