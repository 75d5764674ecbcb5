/*
 * Applies requested tag sets to functions, decision tables or flows, each identified by a code.
 * `handle` first resolves and access-checks every tag named in the event, then sends each element
 * down the branch for its type. Each branch loads the entity, sets its tags on a copy and saves
 * only when the tags changed. When `setInAllVersions` is set and the entity has a region version,
 * the same tags are also applied to the head entity of every other version of its region, as
 * filtered through the active work session.
 */
package io.oblevik.studio.adapter.tag

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.Parameterisable
import io.oblevik.core.mp.api.dto.category.TagDto
import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.api.dto.worksession.WorkSession
import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.adapter.core.flow.FlowManagerWrapper
import io.oblevik.studio.adapter.core.function.FunctionManagerWrapper
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.adapter.region.RegionVersionsProvider
import io.oblevik.studio.app.tag.out.port.SetTagsEvent
import io.oblevik.studio.app.tag.out.port.SetTagsPort

/**
 * Stateless apart from its injected collaborators, so one instance can serve repeated events; all
 * reads and writes go through the wrapper services.
 */
class SetTagsAdapter(private val tagService: TagService,
                     private val functionManagerWrapper: FunctionManagerWrapper,
                     private val flowManagerWrapper: FlowManagerWrapper,
                     private val parameterManagerWrapper: ParameterManagerWrapper,
                     private val perspectiveProviderWrapper: PerspectiveProviderWrapper,
                     private val workSessionServiceWrapper: WorkSessionServiceWrapper,
                     private val regionVersionsProvider: RegionVersionsProvider) : SetTagsPort {

    /**
     * Order matters: the profile check runs before any lookup, and the tag access check runs
     * before any entity is written.
     */
    override fun handle(event: SetTagsEvent) {
        // Applying tags across versions needs a profile code for the region version lookups, so a
        // missing code fails here with `IllegalArgumentException` before anything is written.
        if (event.setInAllVersions) {
            requireNotNull(event.profileCode)
        }

        // Access to the union of all requested tags is checked once, so a failure aborts the whole
        // event rather than leaving some elements half updated.
        val allTags = getAllTagsCheckingAccess(event)
        when (event.type) {
            SetTagsEvent.Type.FUNCTION -> setFunctionsTags(event, allTags)
            SetTagsEvent.Type.DECISION_TABLE -> setDecisionTablesTags(event, allTags)
            SetTagsEvent.Type.FLOW -> setFlowsTags(event, allTags)
        }
    }

    private fun setDecisionTablesTags(event: SetTagsEvent, allTags: Set<TagDto>) {
        event.elements.forEach {
            val code = it.code
            // Keeps only resolved tags whose name appears in this element's list. For example, a
            // request for ["a","b"] with resolved tags named a and c yields {a}, so names that did
            // not resolve are dropped without error. An empty list yields an empty set.
            val tagDtos = allTags.filter { tag -> it.tags.contains(tag.name) }.toSet()
            setDecisionTableTags(code, tagDtos, event.setInAllVersions, event.profileCode)
        }
    }

    private fun setFunctionsTags(event: SetTagsEvent, allTags: Set<TagDto>) {
        event.elements.forEach {
            val code = it.code
            val tagDtos = allTags.filter { tag -> it.tags.contains(tag.name) }.toSet()
            setFunctionTags(code, tagDtos, event.setInAllVersions, event.profileCode)
        }
    }

    private fun getAllTagsCheckingAccess(event: SetTagsEvent): Set<TagDto> {
        // Duplicates across elements collapse, so each tag name is checked and fetched once.
        val codes = event.elements.flatMap { it.tags }.toSet()
        tagService.checkAccessToTags(codes)
        return tagService.getTagDtos(codes).toSet()
    }

    private fun setFunctionTags(
            code: String,
            tagDtos: Set<TagDto>,
            setInAllVersionsOfRegions: Boolean,
            profileCode: String?
    ) {
        // The entity for the given profile is updated first; other versions are touched only
        // afterwards, and only when it carries a region version.
        val function = getFunctionDtos(code, profileCode)
        setFunctionsTags(function, tagDtos, profileCode)
        if (setInAllVersionsOfRegions && function.hasVersion()) {
            requireNotNull(profileCode)
            setFunctionTagsForOtherVersions(function, tagDtos, profileCode)
        }
    }

    private fun getFunctionDtos(code: String, profileCode: String?) =
            perspectiveProviderWrapper.getFunctionOrThrow(code, profileCode)

    private fun setFunctionsTags(function: FunctionDto, tagDtos: Set<TagDto>, profileCode: String?) {
        // Tags are set on a copy, and `TagSetter.setTags` reports whether anything differed, so
        // unchanged entities cause no write.
        val cloned = function.copy()
        val changed = TagSetter.setTags(cloned, tagDtos)
        if (changed) {
            functionManagerWrapper.createOrUpdateFunction(cloned, profileCode)
        }
    }

    private fun setFunctionTagsForOtherVersions(function: FunctionDto, tagDtos: Set<TagDto>, profileCode: String) {
        // The version list comes from the entity's region and excludes its own version. With
        // versions [1,2,3] and a current version of 2, versions 1 and 3 are processed. Versions
        // where the lookup returns null are skipped.
        regionVersionsProvider.getRegionVersions(function.regionCode!!, profileCode)
                .filterNot { it == function.regionVersionNumber }
                .mapNotNull { getFunctionForVersion(function.code, function.regionCode!!, it, profileCode) }
                .forEach { setFunctionsTags(it, tagDtos, profileCode) }
    }

    private fun getFunctionForVersion(code: String, regionCode: String, version: String, profileCode: String): FunctionDto? {
        val head = perspectiveProviderWrapper.getHeadFunctionForVersion(code, regionCode, version, profileCode)
        // The head entity for that version passes through `checkSession` with the active work
        // session, and a null result excludes that version from tagging.
        return perspectiveProviderWrapper.checkSession(head, code, version, getWorkSession(), profileCode)
    }

    private fun setDecisionTableTags(
            code: String,
            tagDtos: Set<TagDto>,
            setInAllVersionsOfRegions: Boolean,
            profileCode: String?
    ) {
        // Follows the same sequence as `setFunctionTags`, but for decision table parameters.
        val parameters = getParameterDtos(code, profileCode)
        setParameterTags(parameters, tagDtos, profileCode)
        if (setInAllVersionsOfRegions && parameters.hasVersion()) {
            requireNotNull(profileCode)
            setParameterTagsForOtherVersions(parameters, tagDtos, profileCode)
        }
    }

    private fun getParameterDtos(code: String, profileCode: String?) =
            parameterManagerWrapper.getParameterOrThrow(code, profileCode)

    private fun setParameterTags(parameters: ParameterDto, tagDtos: Set<TagDto>, profileCode: String?) {
        val cloned = parameters.copy()
        val changed = TagSetter.setTags(cloned, tagDtos)
        if (changed) {
            // Unlike functions and flows, a parameter is saved with both the modified copy and the
            // original passed in.
            parameterManagerWrapper.copyParameter(cloned, parameters, profileCode)
        }
    }

    private fun setParameterTagsForOtherVersions(parameter: ParameterDto, tagDtos: Set<TagDto>, profileCode: String) {
        regionVersionsProvider.getRegionVersions(parameter.regionCode!!, profileCode)
                .filterNot { it == parameter.regionVersionNumber }
                .mapNotNull { getParameterForVersion(parameter.code, parameter.regionCode!!, it, profileCode) }
                .forEach { setParameterTags(it, tagDtos, profileCode) }
    }

    private fun getParameterForVersion(code: String, regionCode: String, version: String, profileCode: String): ParameterDto? {
        val head = perspectiveProviderWrapper.getHeadParameterForVersion(code, regionCode, version, profileCode)
        return perspectiveProviderWrapper.checkSession(head, code, version, getWorkSession(), profileCode)
    }

    /**
     * A null `regionVersionNumber` means no region version, which disables the all-versions branch
     * for that entity.
     */
    private fun Parameterisable.hasVersion() = regionVersionNumber != null

    /**
     * Called once per version lookup, so each `checkSession` call receives the session that is
     * active at that moment.
     */
    private fun getWorkSession(): WorkSession? = workSessionServiceWrapper.getActiveWorkSession(false)

    private fun setFlowsTags(event: SetTagsEvent, allTags: Set<TagDto>) {
        event.elements.forEach {
            val code = it.code
            val tagDtos = allTags.filter { tag -> it.tags.contains(tag.name) }.toSet()
            setFlowTags(code, tagDtos, event.setInAllVersions, event.profileCode)
        }
    }

    private fun setFlowTags(
            code: String,
            tagDtos: Set<TagDto>,
            setInAllVersionsOfRegions: Boolean,
            profileCode: String?
    ) {
        val flows = getFlowDtos(code, profileCode)
        setFlowsTags(flows, tagDtos, profileCode)
        if (setInAllVersionsOfRegions && flows.hasVersion()) {
            requireNotNull(profileCode)
            setFlowTagsForOtherVersions(flows, tagDtos, profileCode)
        }
    }

    private fun getFlowDtos(code: String, profileCode: String?) =
            perspectiveProviderWrapper.getFlowOrThrow(code, profileCode)

    /**
     * Flows are `FunctionDto` values too, but they are saved through the flow manager instead of
     * the function manager.
     */
    private fun setFlowsTags(flows: FunctionDto, tagDtos: Set<TagDto>, profileCode: String?) {
        val cloned = flows.copy()
        val changed = TagSetter.setTags(cloned, tagDtos)
        if (changed) {
            flowManagerWrapper.createOrUpdate(cloned, profileCode)
        }
    }

    /**
     * Mirrors `setFunctionTagsForOtherVersions`, using flow head lookups.
     */
    private fun setFlowTagsForOtherVersions(flows: FunctionDto, tagDtos: Set<TagDto>, profileCode: String) {
        regionVersionsProvider.getRegionVersions(flows.regionCode!!, profileCode)
                .filterNot { it == flows.regionVersionNumber }
                .mapNotNull { getFlowForVersion(flows.code, flows.regionCode!!, it, profileCode) }
                .forEach { setFlowsTags(it, tagDtos, profileCode) }
    }

    private fun getFlowForVersion(code: String, regionCode: String, version: String, profileCode: String): FunctionDto? {
        val head = perspectiveProviderWrapper.getHeadFlowForVersion(code, regionCode, version, profileCode)
        return perspectiveProviderWrapper.checkSession(head, code, version, getWorkSession(), profileCode)
    }
}
