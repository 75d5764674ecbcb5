// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.dao.tag

import io.oblevik.core.domain.mp.Tag
import java.util.Optional
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import org.springframework.stereotype.Component

/**
 * The tags and which tags are on which element (a decision table, a function or a domain element), and in which work
 * session that element is being edited.
 */
@Component
class TagManagementDao {

    enum class ElementType { PARAMETER, FUNCTION, DOMAIN_ELEMENT }

    private data class Element(val type: ElementType, val id: Int)

    private class Categories(val workSessionId: Int?, val tagIds: Set<Int>)

    private val tags = ConcurrentHashMap<Int, Tag>()
    private val categories = ConcurrentHashMap<Element, Categories>()
    private val ids = AtomicInteger()

    fun save(tag: Tag): Tag {
        if (tag.id == 0) tag.id = ids.incrementAndGet()
        tags[tag.id] = tag
        return tag
    }

    /** Puts [elementTags] on the element of [type] and [elementId], edited in [workSessionId] (null: not in a session). */
    fun setCategories(type: ElementType, elementId: Int, workSessionId: Int?, elementTags: Collection<Tag>) {
        categories[Element(type, elementId)] = Categories(workSessionId, elementTags.map { save(it).id }.toSet())
    }

    fun findByNameAndActiveIsTrueIgnoreCase(name: String): Optional<Tag> =
        Optional.ofNullable(tags.values.firstOrNull { it.isActive && it.name.equals(name, ignoreCase = true) })

    fun findParameterCategoriesBySid(workSessionId: Int): List<Tag> = findBySid(ElementType.PARAMETER, workSessionId)

    fun findFunctionCategoriesBySid(workSessionId: Int): List<Tag> = findBySid(ElementType.FUNCTION, workSessionId)

    /** The tags on the elements of [type] and [elementIds]. */
    fun findCategories(type: ElementType, elementIds: Collection<Int>): List<Tag> =
        elementIds.flatMap { categories[Element(type, it)]?.tagIds.orEmpty() }.distinct().mapNotNull { tags[it] }

    private fun findBySid(type: ElementType, workSessionId: Int): List<Tag> =
        categories.filter { (element, it) -> element.type == type && it.workSessionId == workSessionId }
            .flatMap { it.value.tagIds }.distinct().mapNotNull { tags[it] }
}
