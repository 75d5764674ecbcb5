/*
 * Imports a batch of flows and returns one result per flow, in the same order as event.flows.
 * Regions, the user's active region versions and the active tags are loaded once for the whole
 * batch and shared by every flow. For each flow, the code first rejects profiles that are marked
 * unauthorized. It then builds a FunctionDto, checks tag write rights on its categories, and only
 * then passes the DTO to the flow manager. These two authorization failures become ERROR results
 * instead of exceptions, so they do not stop the remaining flows.
 */
package io.oblevik.studio.adapter.flow

import io.oblevik.core.mp.api.dto.category.TagDto
import io.oblevik.core.mp.api.dto.flow.FlowFunctionDto
import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.api.dto.function.FunctionImplDto
import io.oblevik.core.mp.api.dto.region.RegionDto
import io.oblevik.core.mp.api.dto.region.RegionVersionDto
import io.oblevik.core.mp.service.ImportResult
import io.oblevik.runtime.function.FunctionType
import io.oblevik.studio.adapter.core.flow.FlowManagerWrapper
import io.oblevik.studio.adapter.core.region.RegionServiceWrapper
import io.oblevik.studio.adapter.core.security.TagAccessServiceWrapper
import io.oblevik.studio.adapter.core.tag.TagServiceWrapper
import io.oblevik.studio.app.common.ImportStatus
import io.oblevik.studio.app.exception.UnauthorizedException
import io.oblevik.studio.app.flow.dto.ImportFlowsResult
import io.oblevik.studio.app.flow.out.port.ImportFlowsEvent
import io.oblevik.studio.app.flow.out.port.ImportFlowsPort
import io.oblevik.studio.app.flow.usecase.import.ImportedFlow
import io.oblevik.studio.app.security.SecurityProvider

class ImportFlowsAdapter(
    private val flowManagerWrapper: FlowManagerWrapper,
    private val regionServiceWrapper: RegionServiceWrapper,
    private val tagServiceWrapper: TagServiceWrapper,
    private val tagAccessServiceWrapper: TagAccessServiceWrapper,
    private val securityProvider: SecurityProvider,
) : ImportFlowsPort {

    override fun handle(event: ImportFlowsEvent): ImportFlowsResult {
        val results = importFlows(event)
        return ImportFlowsResult(results)
    }

    private fun importFlows(event: ImportFlowsEvent): List<ImportFlowsResult.ImportFlowResult> {
        // filterNotNull drops null entries. The active-versions call may also return null, and
        // orEmpty turns that into an empty list.
        val allRegions = regionServiceWrapper.getAllRegionsForProfile(event.profileCode).filterNotNull()
        val allActiveVersions = regionServiceWrapper.getUserActiveVersions(event.profileCode).orEmpty().filterNotNull()
        val allTags = tagServiceWrapper.activeTags
        // map keeps the input order, so result i belongs to flow i. The three lookups above are
        // reused and are not fetched again per flow.
        return event.flows.map { importedFlow -> 
            importFlow(importedFlow, event, allRegions, allActiveVersions, allTags)
        }
    }

    private fun importFlow(
        importedFlow: ImportedFlow,
        event: ImportFlowsEvent,
        allRegions: List<RegionDto>,
        allActiveVersions: Collection<RegionVersionDto>,
        allTags: List<TagDto>
    ): ImportFlowsResult.ImportFlowResult {
        // Check if user has write access to the target profile
        if (event.unauthorizedProfileCodes.contains(importedFlow.profileCode)) {
            // A null profile code is shown as "global" in the error text. It is still matched
            // against unauthorizedProfileCodes as null.
            val profile = importedFlow.profileCode ?: "global"
            return ImportFlowsResult.ImportFlowResult(importedFlow.code, ImportStatus.ERROR, "No write access to profile: $profile")
        }
        
        // The DTO is built before the rights check because the check uses categories resolved from
        // the flow's tag names.
        val flowDto = buildFlowDto(importedFlow, allRegions, allActiveVersions, allTags)
        
        // Check tag write rights for the flow's categories
        try {
            checkTagRights(flowDto)
        } catch (e: UnauthorizedException) {
            // The exception message becomes the result text, and nothing is sent to the flow
            // manager.
            return ImportFlowsResult.ImportFlowResult(importedFlow.code, ImportStatus.ERROR, e.message)
        }
        
        // The flow is imported into the batch's event.profileCode, while the DTO carries the
        // flow's own profileCode.
        val importResult = flowManagerWrapper.import(flowDto, event.profileCode)
        // No message is attached on this path, only the mapped status.
        return ImportFlowsResult.ImportFlowResult(importedFlow.code, importResult.status.mapStatus())
    }

    private fun checkTagRights(flow: FunctionDto) {
        val categories = flow.categories
        if (!tagAccessServiceWrapper.checkRuleElementACTagWriteRight(categories)) {
            throw UnauthorizedException(securityProvider.currentUserLogin, "TAG_WRITE")
        }
    }

    /**
     * DONE is reported as INFO. Because this when over the enum is an exhaustive expression,
     * adding a new constant fails compilation until it is mapped here.
     */
    private fun ImportResult.ImportStatus.mapStatus(): ImportStatus = when (this) {
        ImportResult.ImportStatus.DONE -> ImportStatus.INFO
        ImportResult.ImportStatus.SKIP -> ImportStatus.SKIP
        ImportResult.ImportStatus.ERROR -> ImportStatus.ERROR
    }

    private fun buildFlowDto(
        importedFlow: ImportedFlow,
        allRegions: List<RegionDto>,
        activeVersions: Collection<RegionVersionDto>?,
        allTags: List<TagDto>
    ): FunctionDto = FunctionDto().apply {
            name = importedFlow.code
            type = FunctionType.FLOW.code()
            impl = buildFlowImpl(importedFlow)
            description = importedFlow.description
            profileCode = importedFlow.profileCode
            // The DTO is passed explicitly as this so the helpers can set its region and
            // categories.
            setRegion(importedFlow, allRegions, this, activeVersions)
            setTags(importedFlow, allTags, this)
        }

    private fun setTags(
        importedFlow: ImportedFlow,
        allTags: List<TagDto>,
        flow: FunctionDto
    ) {
        // Names are matched exactly against active tags, and unknown names are silently dropped.
        // For example, ["a","x","a"] with only tag a active yields the single category {a}. A null
        // or empty list adds nothing, but if every name is unknown, an empty set is still passed.
        importedFlow.tags
            ?.takeIf { tags -> tags.isNotEmpty() }
            ?.mapNotNull { tag -> allTags.find { it.name == tag } }
            ?.toSet()
            ?.let { categories -> flow.addCategories(categories) }
    }

    private fun setRegion(
        importedFlow: ImportedFlow,
        allRegions: List<RegionDto>,
        flow: FunctionDto,
        allActiveVersions: Collection<RegionVersionDto>?
    ) {
        // A null or empty region is skipped. The region and its version are looked up
        // independently by code, so one can be set while the other is not found.
        importedFlow.region
            ?.takeIf { it.isNotEmpty() }
            ?.let { regionCode ->
                allRegions.find { it.code == regionCode }?.let { region -> flow.region = region }
                allActiveVersions?.find { it.regionCode == regionCode}?.let { version -> flow.regionVersion = version }
            }
    }

    private fun buildFlowImpl(flow: ImportedFlow): FunctionImplDto =
        FlowFunctionDto().apply {
            // A null body leaves dtoBody null.
            dtoBody = flow.body?.let { FlowDtoMapper.mapBodyToDto(it) }
        }
}
