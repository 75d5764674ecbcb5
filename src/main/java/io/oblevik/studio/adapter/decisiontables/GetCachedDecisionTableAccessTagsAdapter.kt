/*
 * Looks up the read and write access categories of a decision table by its code, taking them from
 * the parameter cache. The handle method first gathers the elements of all open work sessions
 * through findWorkSessionElements and picks a matching parameter element. It then asks the cache
 * for the group entry with that element's id. The head entry is used when no session element or
 * cached entry matches. toResult copies only the two access-category lists into the result.
 */
package io.oblevik.studio.adapter.decisiontables

import io.oblevik.core.domain.mp.worksession.WorkSessionStatus
import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.worksession.MpElementType
import io.oblevik.core.mp.api.dto.worksession.WorkSession
import io.oblevik.core.mp.dao.FindWorkSessionsByFilter
import io.oblevik.studio.adapter.core.decisiontables.ParamCacheManagerWrapper
import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.app.common.PAGE_REQUEST_MAX
import io.oblevik.studio.app.decisiontables.dto.GetCachedDecisionTableTagsResult
import io.oblevik.studio.app.decisiontables.out.port.GetCachedDecisionTableAccessTagsEvent
import io.oblevik.studio.app.decisiontables.out.port.GetCachedDecisionTableAccessTagsPort
import io.oblevik.studio.domain.worksession.vo.WorkSessionId

class GetCachedDecisionTableAccessTagsAdapter (
    private val paramCacheManagerWrapper: ParamCacheManagerWrapper,
    private val workSessionServiceWrapper: WorkSessionServiceWrapper
) : GetCachedDecisionTableAccessTagsPort {

    private companion object {
        /**
         * The filter is built once and reused for every lookup.
         */
        val ONLY_OPEN_SESSIONS: FindWorkSessionsByFilter = FindWorkSessionsByFilter.builder()
            .status(WorkSessionStatus.OPEN)
            .build()
    }

    // Prefers the version edited in an open work session, falls back to the head version.
    override fun handle(event:  GetCachedDecisionTableAccessTagsEvent): GetCachedDecisionTableTagsResult? {
        // Sessions that getWorkSession returns as null are dropped before their elements are
        // flattened into one list.
        val workSessionElements = findWorkSessionElements()
            .filterNotNull()
            .flatMap { it.elements }

        // Matching ignores case, so a session element "Rate" matches the event code "rate"; when
        // several open sessions hold the parameter, the last one in listing order wins.
        val opensElement = workSessionElements.lastOrNull {
            it.elementType == MpElementType.PARAMETER && it.elementCode.lowercase() == event.code.lowercase() }

        if (opensElement != null) {
            val workSessionResult: GetCachedDecisionTableTagsResult? =
                findGroupInCacheByCodeAndWorkSessionElementId(event.code, opensElement.elementId)
            if (workSessionResult != null) {
                return workSessionResult
            }
        }

        // This returns null when the cached group has no head entry.
        return findGroupInCacheByCode(event.code)

    }

    private fun findGroupInCacheByCode(code: String): GetCachedDecisionTableTagsResult? {
        return paramCacheManagerWrapper.getGroup(code).all
            .firstOrNull { it.isHead}
            ?.let(this::toResult)
    }

    private fun findGroupInCacheByCodeAndWorkSessionElementId(code: String, id: Int): GetCachedDecisionTableTagsResult? {
        return paramCacheManagerWrapper.getGroup(code).all
            .firstOrNull { it.id == id }
            ?.let(this::toResult)
    }

    private fun toResult(dto: ParameterDto) = GetCachedDecisionTableTagsResult(
        codeWriteAccess = dto.writeAccessControlCategories,
        codeReadAccess = dto.readAccessControlCategories)

    private fun findWorkSessionElements(): List<WorkSession?> {
        // Only the content of the single page requested with PAGE_REQUEST_MAX is read, and then
        // each session is fetched by its id in a separate call.
        return workSessionServiceWrapper.getWorkSessionListing(ONLY_OPEN_SESSIONS, PAGE_REQUEST_MAX)
            .content
            .asSequence()
            .map { it.id }
            .map(::WorkSessionId)
            .map(workSessionServiceWrapper::getWorkSession)
            .toList()
    }

}
