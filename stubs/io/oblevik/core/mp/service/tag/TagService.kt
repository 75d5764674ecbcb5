// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.tag

import io.oblevik.core.mp.api.dto.category.TagDto
import io.oblevik.core.mp.service.FunctionManager
import io.oblevik.core.mp.service.ParameterManager
import io.oblevik.core.mp.service.flow.FlowManager
import java.util.Optional
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.function.Predicate
import org.springframework.stereotype.Service

/** The tags (categories) elements can be marked with. A removed tag is no longer active; its name may be used again. */
@Service
class TagService(
    private val parameterManager: ParameterManager,
    private val functionManager: FunctionManager,
    private val flowManager: FlowManager,
) {
    private val tags = ConcurrentHashMap<Int, TagDto>()
    private val nextId = AtomicInteger()

    /** The active tag of that name, whatever its case. */
    operator fun get(name: String): Optional<TagDto> = Optional.ofNullable(tags.values.firstOrNull { it.name.equals(name, ignoreCase = true) }?.let(::copy))

    val allActiveTags: List<TagDto>
        get() = tags.values.sortedBy { it.name.lowercase() }.map(::copy)

    fun getAllActiveTags(predicate: Predicate<TagDto>): List<TagDto> = allActiveTags.filter { predicate.test(it) }

    @Synchronized
    fun add(tag: TagDto): TagDto {
        require(!get(tag.name).isPresent) { "Tag ${tag.name} already exists" }
        val saved = copy(tag).also { it.id = nextId.incrementAndGet() }
        tags[saved.id] = saved
        return copy(saved)
    }

    /** Changes the tag of the same id (or, where it has none, of the same name); whether anything of it changed. */
    @Synchronized
    fun modify(tag: TagDto): Boolean {
        val id = tag.id.takeIf { tags.containsKey(it) } ?: get(tag.name).map { it.id }.orElseThrow { IllegalArgumentException("No tag ${tag.name}") }
        val changed = copy(tag).also { it.id = id }
        return (tags.put(id, changed) != changed)
    }

    fun remove(id: Int) {
        tags.remove(id)
    }

    /** Whether no live version of a decision table, function or flow (open work sessions included) carries the tag. */
    fun isTagNotUsed(id: Int): Boolean {
        val name = tags[id]?.name ?: return true
        val names = (parameterManager.versions.live() + functionManager.versions.live() + flowManager.versions.live()).flatMap { it.categoriesNames }
        return names.none { it.equals(name, ignoreCase = true) }
    }

    private fun copy(t: TagDto) = TagDto().also { it.id = t.id; it.name = t.name; it.description = t.description; it.isAccessControl = t.isAccessControl }
}
