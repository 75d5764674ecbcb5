/*
 * Returns the write and read access-control categories of a flow, preferring the copy edited in an
 * open work session over the cached head version. handle loads each open session, flattens their
 * elements and takes the last FLOW element whose code matches ignoring case; its elementId picks
 * the entry in the cache group for that code. If no element matches or no entry has that id, the
 * entry flagged as head is used, and null comes back when that is missing too.
 */
package io.oblevik.studio.adapter.function

import io.oblevik.core.domain.mp.worksession.WorkSessionStatus
import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.api.dto.worksession.MpElementType
import io.oblevik.core.mp.api.dto.worksession.WorkSession
import io.oblevik.core.mp.dao.FindWorkSessionsByFilter
import io.oblevik.studio.adapter.core.function.FunctionCacheManagerWrapper
import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.app.common.PAGE_REQUEST_MAX
import io.oblevik.studio.app.decisiontables.dto.GetCachedFlowCategoriesResult
import io.oblevik.studio.app.decisiontables.out.port.GetCachedFlowAccessCategoriesEvent
import io.oblevik.studio.app.decisiontables.out.port.GetCachedFlowAccessCategoriesPort
import io.oblevik.studio.domain.worksession.vo.WorkSessionId

class GetCachedFlowAccessTagsAdapter(
    private val functionCacheManagerWrapper: FunctionCacheManagerWrapper,
    private val workSessionServiceWrapper: WorkSessionServiceWrapper,
) : GetCachedFlowAccessCategoriesPort {


    override fun handle(event: GetCachedFlowAccessCategoriesEvent): GetCachedFlowCategoriesResult? =
        findWorkSessionElements()
            .filterNotNull()
            .flatMap { it.elements }
            .lastOrNull { it.elementType == MpElementType.FLOW && it.elementCode.equals(event.code, true) }
            ?.let { element -> findGroupInCacheByCodeAndWorkSessionElementId(event.code, element.elementId) }
            ?: findGroupInCacheByCode(event.code)

    private fun findGroupInCacheByCode(code: String): GetCachedFlowCategoriesResult? =
        functionCacheManagerWrapper.getGroup(code).all
            .firstOrNull { it.isHead }
            ?.toResult()

    private fun findGroupInCacheByCodeAndWorkSessionElementId(
        code: String,
        id: Int
    ): GetCachedFlowCategoriesResult? =
        functionCacheManagerWrapper.getGroup(code).all
            .firstOrNull { it.id == id }
            ?.toResult()

    private fun FunctionDto.toResult(): GetCachedFlowCategoriesResult =
        GetCachedFlowCategoriesResult(writeAccessControlCategories, readAccessControlCategories)

    private fun findWorkSessionElements(): List<WorkSession?> =
        workSessionServiceWrapper.getWorkSessionListing(ONLY_OPEN_SESSIONS, PAGE_REQUEST_MAX)
            .content
            .asSequence()
            .map { WorkSessionId(it.id) }
            .map(workSessionServiceWrapper::getWorkSession)
            .toList()

    private companion object {
        // The filter is built once and reused by every request.
        val ONLY_OPEN_SESSIONS = FindWorkSessionsByFilter.builder().status(WorkSessionStatus.OPEN).build()
    }
}
