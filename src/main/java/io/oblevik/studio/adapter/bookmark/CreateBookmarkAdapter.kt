/*
 * Saves a new bookmark from a CreateBookmarkEvent. For domain bookmarks it first looks up the
 * domain element by the filter's full path and profile code. It then writes that element's id into
 * the event's domain filter, which is why this lookup must run before
 * ParameterFilterMapper.mapToDto. Bookmarks of other types are mapped and saved directly.
 */
package io.oblevik.studio.adapter.bookmark

import io.oblevik.core.mp.api.dto.domain.DomainElementDto
import io.oblevik.studio.adapter.core.bookmark.ParameterFilterServiceWrapper
import io.oblevik.studio.adapter.core.domainconfiguration.DomainCacheServiceWrapper
import io.oblevik.studio.app.bookmark.dto.BookmarkType
import io.oblevik.studio.app.bookmark.out.port.CreateBookmarkEvent
import io.oblevik.studio.app.bookmark.out.port.CreateBookmarkPort
import io.oblevik.studio.app.exception.DomainConfigurationElementNotFoundStudioException

open class CreateBookmarkAdapter(
    private val parameterFilterServiceAdapter: ParameterFilterServiceWrapper,
    private val domainCacheServiceWrapper: DomainCacheServiceWrapper
): CreateBookmarkPort {

    override fun handle(event: CreateBookmarkEvent) {

        if(event.type == BookmarkType.DOMAIN)
            fulfillDomainId(event)
        val dto = ParameterFilterMapper.mapToDto(event)
        parameterFilterServiceAdapter.save(dto)

    }


    private fun fulfillDomainId(event: CreateBookmarkEvent) {

        val domain = getElementOrThrow(event)
        event.domainFilter?.id = domain.id
    }

    private fun getElementOrThrow(event: CreateBookmarkEvent): DomainElementDto{

        // requireNotNull throws IllegalArgumentException when a domain bookmark lacks its domain
        // filter or profile code; an unknown path throws the domain configuration exception naming
        // that path.
        val path = requireNotNull(event.domainFilter).fullPath
        return domainCacheServiceWrapper.getDomainElement(
            path,
            requireNotNull(event.profileCode)
        ) ?: throw DomainConfigurationElementNotFoundStudioException(path)


    }
}
