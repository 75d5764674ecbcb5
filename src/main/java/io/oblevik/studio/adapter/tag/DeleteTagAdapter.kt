/*
 * Deletes an active tag by name, but only after confirming that no decision table, function or
 * domain profile still refers to it. handle looks the tag up ignoring case, runs the three usage
 * checks, and only then calls deleteTag with the found id. Any failing step throws, so deletion
 * happens only when every step passes. Decision tables and functions are searched within the
 * event's profile, when one is given, using the event name as typed. The results are then narrowed
 * by the stored tag name.
 */
package io.oblevik.studio.adapter.tag

import io.oblevik.core.mp.api.dto.Parameterisable
import io.oblevik.core.mp.api.dto.category.TagDto
import io.oblevik.core.mp.dao.filter.FunctionFilter
import io.oblevik.core.mp.dao.filter.ParamFilter
import io.oblevik.studio.adapter.core.common.MpServiceWrapper
import io.oblevik.studio.adapter.core.domainprofile.DomainProfileServiceWrapper
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.adapter.core.tag.TagServiceWrapper
import io.oblevik.studio.app.common.PAGE_REQUEST_MAX
import io.oblevik.studio.app.exception.TagCannotBeDeletedException
import io.oblevik.studio.app.exception.TagNotFoundException
import io.oblevik.studio.app.tag.out.port.DeleteTagEvent
import io.oblevik.studio.app.tag.out.port.DeleteTagPort

class DeleteTagAdapter(
    private val tagServiceWrapper: TagServiceWrapper,
    private val mpServiceWrapper: MpServiceWrapper,
    private val domainProfileServiceWrapper: DomainProfileServiceWrapper,
) : DeleteTagPort {

    override fun handle(event: DeleteTagEvent) {
        val tag = getTagDtoOrThrow(event)
        checkTagUsage(event, tag)
        tagServiceWrapper.deleteTag(tag.id)
    }

    private fun getTagDtoOrThrow(event: DeleteTagEvent): TagDto {
        // The lookup ignores case, so event.name may differ in case from tag.name. An unknown or
        // inactive name throws TagNotFoundException before any usage check runs.
        return tagServiceWrapper.findActiveTagByNameIgnoreCase(event.name)
            ?: throw TagNotFoundException(event.name)
    }

    private fun checkTagUsage(event: DeleteTagEvent, tag: TagDto) {
        // The checks stop at the first usage found, so the exception lists only one kind of usage:
        // decision tables first, then functions, then profiles.
        checkIfIsUsedByDecisionTables(event, tag)
        checkIfIsUsedByFunctions(event, tag)
        checkIfIsUsedInProfileConfiguration(tag)
    }

    private fun checkIfIsUsedInProfileConfiguration(tag: TagDto) {
        // Profiles match only when defaultTag equals tag.name exactly. For example, codes A and B
        // give "profiles: A, B". An empty match makes takeIf return null, so nothing is thrown.
        domainProfileServiceWrapper.allProfiles
            .filter { it.defaultTag == tag.name }
            .map { it.code }
            .takeIf { it.isNotEmpty() }
            ?.also { throw TagCannotBeDeletedException(tag.name, it.joinToString(", ", "profiles: ")) }
    }

    private fun checkIfIsUsedByDecisionTables(event: DeleteTagEvent, tag: TagDto) {
        // Strict tag-name mode is set on a filter built from the raw event name. Matches are still
        // checked again against tag.name by findParameterisablesWithTag.
        val filter = ParamFilter()
            .withCategories(arrayOf(event.name))
            .also { it.strictTagNameMode = true }
        // A null profileCode passes a null Profile. The search is a single request sized by
        // PAGE_REQUEST_MAX.
        mpServiceWrapper
            .findParameters(event.profileCode?.let { Profile(it) }, filter, PAGE_REQUEST_MAX)
            .let { findParameterisablesWithTag(it, tag) }
            .takeIf { it.isNotEmpty() }
            ?.also { throw TagCannotBeDeletedException(event.name, it.joinToString(prefix = "decision tables: ")) }
    }

    private fun checkIfIsUsedByFunctions(event: DeleteTagEvent, tag: TagDto) {
        val filter = FunctionFilter()
            .withTags(arrayOf(event.name))
            .also { it.strictTagNameMode = true }
        mpServiceWrapper
            .findFunctions(event.profileCode?.let { Profile(it) }, filter, PAGE_REQUEST_MAX)
            .let { findParameterisablesWithTag(it, tag) }
            .takeIf { it.isNotEmpty() }
            ?.also { throw TagCannotBeDeletedException(event.name, it.joinToString(prefix = "functions: ")) }
    }

    /**
     * Keeps only the items whose categoriesNames contain tag.name exactly, with case counted, and
     * returns their codes for the exception message.
     */
    private fun <T : Parameterisable> findParameterisablesWithTag(list: List<T>, tag: TagDto): List<String> {
        return list
            .filter { parameterisable -> parameterisable.categoriesNames.any { it == tag.name } }
            .map { it.code }
    }


}
