/*
 * Removes the region assignment from elements named by code, choosing the path by the element type
 * in the event. Each path first looks up every code and throws if one is missing. It then keeps
 * only elements that currently have a region and passes their ids to the matching service wrapper.
 * Domain configuration elements get two guards first: no active work session, and no ancestor of a
 * requested path holding a region version. Functions and flows share one detacher.
 */
package io.oblevik.studio.adapter.region

import io.oblevik.studio.adapter.core.common.MppFacadeWrapper
import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.adapter.core.domainconfiguration.DomainCacheServiceWrapper
import io.oblevik.studio.adapter.core.domainconfiguration.DomainElementServiceWrapper
import io.oblevik.studio.adapter.core.function.FunctionRegionDetacherWrapper
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.adapter.domainconfiguration.exception.DomainConfigurationElementNotFoundException
import io.oblevik.studio.adapter.region.exception.AlreadyAssignedToRegionException
import io.oblevik.studio.adapter.region.exception.OperationNotPermittedIfSessionIsActiveException
import io.oblevik.studio.app.common.DomainPath
import io.oblevik.studio.app.region.out.port.DetachFromRegionEvent
import io.oblevik.studio.app.region.out.port.DetachFromRegionPort
import io.oblevik.studio.domain.commons.ElementType

class DetachFromRegionAdapter(
    private val mppFacadeWrapper: MppFacadeWrapper,
    private val parameterManagerWrapper: ParameterManagerWrapper,
    private val perspectiveProviderWrapper: PerspectiveProviderWrapper,
    private val functionRegionDetacherWrapper: FunctionRegionDetacherWrapper,
    private val domainElementServiceWrapper: DomainElementServiceWrapper,
    private val domainCacheServiceWrapper: DomainCacheServiceWrapper,
    private val workSessionServiceWrapper: WorkSessionServiceWrapper
) : DetachFromRegionPort {

    override fun handle(event: DetachFromRegionEvent) =
        when (event.type) {
            ElementType.DOMAIN -> detachDomainConfigurationElementFromRegion(event.codes, event.profileCode)
            ElementType.DECISION_TABLE -> detachParameterFromRegion(event.codes, event.profileCode)
            ElementType.FUNCTION -> detachFunctionsFromRegion(event.codes, event.profileCode)
            ElementType.FLOW -> detachFlowsFromRegion(event.codes, event.profileCode)
        }

    /**
     * Because map is eager, every code is resolved before the facade is called. One unknown code
     * therefore throws before anything is detached. Elements without a region are dropped, so the
     * facade may receive an empty list.
     */
    private fun detachParameterFromRegion(codes: Set<String>, profileCode: String) =
        codes.map {
            parameterManagerWrapper.getParameterOrThrow(it, profileCode)
        }.filter {
            it.region != null
        }.map {
            it.id
        }.let {
            mppFacadeWrapper.detachRegionFromParametersConsideringAliases(it, profileCode)
        }

    /**
     * Same resolve, filter and id steps as for parameters, but codes are resolved as functions and
     * the ids go to the shared region detacher.
     */
    private fun detachFunctionsFromRegion(codes: Set<String>, profileCode: String) =
        codes.map {
            perspectiveProviderWrapper.getFunctionOrThrow(it, profileCode)
        }.filter {
            it.region != null
        }.map {
            it.id
        }.let {
            functionRegionDetacherWrapper.detachRegion(it)
        }

    /**
     * Flows are also resolved through the perspective provider and end in the same detacher call
     * as functions.
     */
    private fun detachFlowsFromRegion(codes: Set<String>, profileCode: String) =
        codes.map {
            perspectiveProviderWrapper.getFlowOrThrow(it, profileCode)
        }.filter {
            it.region != null
        }.map {
            it.id
        }.let {
            functionRegionDetacherWrapper.detachRegion(it)
        }

    /**
     * Both guards run over all codes before any element is fetched or changed, so a failed guard
     * leaves every element as it was.
     */
    private fun detachDomainConfigurationElementFromRegion(codes: Set<String>, profileCode: String) {
        checkIfWorkSessionIsAlreadyActive()

        validateIfParentElementHasAssignedRegion(codes, profileCode)

        // Every path is fetched before forEach starts, so a missing element throws before the
        // first detach. Each remaining id is then detached by its own service call.
        return codes
            .map { getDomainConfigurationElementOrThrow(it, profileCode) }
            .filter { it.regionNumber != null }
            .map { it.id }
            .forEach { domainElementServiceWrapper.detachRegion(it, profileCode) }
    }

    private fun getDomainConfigurationElementOrThrow(path: String, profileCode: String) =
        domainCacheServiceWrapper.getDomainElement(path, profileCode)
            ?: throw DomainConfigurationElementNotFoundException(path)

    private fun validateIfParentElementHasAssignedRegion(codes: Set<String>, profileCode: String) =
        codes.forEach {
            validateAllAncestorsDoNotHaveRegion(it, profileCode)
        }

    /**
     * Climbs from the parent upward. For an element three levels below the root, its two ancestors
     * are checked. The loop stops once the next parent would be the root, so the root itself is
     * never checked. An ancestor absent from the cache is skipped rather than treated as an error.
     */
    private fun validateAllAncestorsDoNotHaveRegion(elementPath: String, profileCode: String) {
        var currentPath = getParentPathOrNull(elementPath)

        while (currentPath != null) {
            domainCacheServiceWrapper.getDomainElement(currentPath, profileCode).also {
                if (it?.regionVersionId != null) {
                    throw AlreadyAssignedToRegionException.ofDomainParentElement(currentPath!!)
                }
            }

            currentPath = getParentPathOrNull(currentPath!!)
        }
    }

    /**
     * Returning null when the parent is the root is what ends the ancestor loop.
     */
    private fun getParentPathOrNull(path: String): String? =
        DomainPath.getParentPath(DomainPath.trim(path)).let {
            if (DomainPath.isRootPath(it)) null else it
        }

    /**
     * Only the domain path calls this, so the other element types can be detached during an active
     * work session.
     */
    private fun checkIfWorkSessionIsAlreadyActive() {
        if (workSessionServiceWrapper.isWorkSessionActive())
            throw OperationNotPermittedIfSessionIsActiveException.ofDetachRegion()
    }
}
