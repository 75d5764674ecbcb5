// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.dao.tag

import io.oblevik.core.domain.mp.Tag
import io.oblevik.core.mp.api.dto.category.TagDto
import io.oblevik.core.mp.api.dto.worksession.MpElementType
import io.oblevik.core.mp.service.FunctionManager
import io.oblevik.core.mp.service.ParameterManager
import io.oblevik.core.mp.service.domain.DomainStore
import io.oblevik.core.mp.service.flow.FlowManager
import io.oblevik.core.mp.service.tag.TagService
import io.oblevik.core.mp.service.worksession.WorkSessionService
import java.util.Optional
import org.springframework.stereotype.Component

/**
 * The tags (kept by [TagService]) and the tags on elements: on the decision tables, functions (and flows) and domain
 * elements that their managers keep, and on those changed in a work session.
 */
@Component
class TagManagementDao(
    private val tagService: TagService,
    private val parameterManager: ParameterManager,
    private val functionManager: FunctionManager,
    private val flowManager: FlowManager,
    private val domainStore: DomainStore,
    private val workSessionService: WorkSessionService,
) {

    enum class ElementType { PARAMETER, FUNCTION, DOMAIN_ELEMENT }

    fun findByNameAndActiveIsTrueIgnoreCase(name: String): Optional<Tag> = tagService[name].map(::toTag)

    fun findParameterCategoriesBySid(workSessionId: Int): List<Tag> = findBySid(ElementType.PARAMETER, workSessionId)

    fun findFunctionCategoriesBySid(workSessionId: Int): List<Tag> = findBySid(ElementType.FUNCTION, workSessionId)

    /** The tags on the element versions of [type] and [elementIds]. */
    fun findCategories(type: ElementType, elementIds: Collection<Int>): List<Tag> =
        elementIds.flatMap { categoriesOf(type, it) }.distinctBy { it.name.lowercase() }.map(::toTag)

    /** The tags on the element versions that the work session changed. */
    private fun findBySid(type: ElementType, workSessionId: Int): List<Tag> {
        val types = if (type == ElementType.PARAMETER) setOf(MpElementType.PARAMETER) else setOf(MpElementType.FUNCTION, MpElementType.FLOW)
        val ids = workSessionService.getElementsForWorkSession(workSessionId).filter { it.elementType in types }.map { it.elementId }
        return findCategories(type, ids)
    }

    private fun categoriesOf(type: ElementType, id: Int): List<TagDto> = when (type) {
        ElementType.PARAMETER -> parameterManager.versions.byId(id)?.categories
        ElementType.FUNCTION -> (functionManager.versions.byId(id) ?: flowManager.versions.byId(id))?.categories
        ElementType.DOMAIN_ELEMENT -> domainStore.element(id)?.tags?.map { TagDto(name = it) }
    }.orEmpty()

    /** The tag as [TagService] holds it now (as the element names it, where it is no longer there). */
    private fun toTag(element: TagDto): Tag {
        val tag = tagService[element.name].orElse(element)
        return Tag(tag.id, tag.name, tag.description, tag.isAccessControl, tag.isActive)
    }
}
