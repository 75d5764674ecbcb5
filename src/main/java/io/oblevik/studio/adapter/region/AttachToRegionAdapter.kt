/*
 * Attaches decision tables, domain configuration elements, functions or flows to chosen versions
 * of one region, picking the path from the event's element type. Each path loads the elements by
 * code under the given profile and runs checks that throw on the first failing rule, each listing
 * every offending code at once. Only then does it resolve the requested region versions and hand
 * the element ids and versions to a wrapper service. Lookups, checks and version resolution all
 * throw before any assignment call, so a failing request makes no assignment. The domain path also
 * refuses to run during an active work session and walks each element's descendants.
 */
package io.oblevik.studio.adapter.region

import io.oblevik.core.domain.objects.TypeNature
import io.oblevik.core.exception.parameter.AliasRegionVersionChangeNotAllowedException
import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.Parameterisable
import io.oblevik.core.mp.api.dto.domain.DomainElementDto
import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.api.dto.region.RegionVersionDto
import io.oblevik.core.mp.api.dto.worksession.MpElementType
import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.adapter.core.common.MppFacadeWrapper
import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.adapter.core.domainconfiguration.DomainCacheServiceWrapper
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.adapter.core.region.RegionServiceWrapper
import io.oblevik.studio.adapter.core.region.RegionVersionServiceWrapper
import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.adapter.decisiontables.DecisionTableAliasRegionVersionChangeNotAllowedException
import io.oblevik.studio.adapter.domainconfiguration.exception.DomainConfigurationElementNotFoundException
import io.oblevik.studio.adapter.region.exception.AlreadyAssignedToRegionException
import io.oblevik.studio.adapter.region.exception.OperationNotPermittedIfSessionIsActiveException
import io.oblevik.studio.adapter.region.exception.RegionProfileMismatchException
import io.oblevik.studio.adapter.region.exception.VersionNotAvailableException
import io.oblevik.studio.app.exception.RegionCannotBeAttachToDictionariesStudioException
import io.oblevik.studio.app.exception.RegionNotFoundException
import io.oblevik.studio.app.exception.RegionVersionsNotFoundException
import io.oblevik.studio.app.region.out.port.AttachToRegionEvent
import io.oblevik.studio.app.region.out.port.AttachToRegionPort
import io.oblevik.studio.domain.commons.ElementType

class AttachToRegionAdapter(
    private val mppFacadeWrapper: MppFacadeWrapper,
    private val parameterManagerWrapper: ParameterManagerWrapper,
    private val perspectiveProviderWrapper: PerspectiveProviderWrapper,
    private val regionServiceWrapper: RegionServiceWrapper,
    private val regionVersionServiceWrapper: RegionVersionServiceWrapper,
    private val domainCacheServiceWrapper: DomainCacheServiceWrapper,
    private val workSessionServiceWrapper: WorkSessionServiceWrapper
) : AttachToRegionPort {

    /**
     * Routes on event.type. Every branch gets the same four event fields, with versionsNumbers
     * passed on as versionNumbers.
     */
    override fun handle(event: AttachToRegionEvent) {
        when (event.type) {
            ElementType.DECISION_TABLE -> attachParameterToRegion(
                event.codes,
                event.regionCode,
                event.versionsNumbers,
                event.profileCode
            )

            ElementType.DOMAIN -> attachDomainConfigurationElementToRegion(
                event.codes,
                event.regionCode,
                event.versionsNumbers,
                event.profileCode
            )

            ElementType.FUNCTION -> attachFunctionsToRegion(
                event.codes,
                event.regionCode,
                event.versionsNumbers,
                event.profileCode
            )

            ElementType.FLOW -> attachFlowsToRegion(
                event.codes,
                event.regionCode,
                event.versionsNumbers,
                event.profileCode
            )
        }
    }

    private fun attachParameterToRegion(
        codes: Set<String>,
        regionCode: String,
        versionNumbers: Set<String>,
        profileCode: String
    ) {

        // Each lookup throws on the first missing code. Codes come from a Set, so the same code is
        // never loaded twice.
        val dtos = codes.map {
            parameterManagerWrapper.getParameterOrThrow(it, profileCode)
        }
        // Dictionaries are rejected before the region is looked up, so a dictionary in the set
        // fails the call even when the region does not exist.
        validateForDictionaries(dtos)


        // The region's own profile code is what each parameter must match. It can differ from the
        // profile code used for the lookups.
        val regionProfileCode = getRegionProfileCodeOrThrow(regionCode, profileCode)

        validateRegionProfileMatchesParameters(regionProfileCode, dtos)

        validateIfAssignedToRegion(dtos, ::throwDecisionTablesAssignedException)

        val parameterIds = dtos.map { it.id }
        // Only the assignment is wrapped. The alias exception raised there is rethrown as the
        // decision-table specific exception, which receives the original exception.
        try {
            attachParametersToRegionVersions(parameterIds, regionCode, versionNumbers, profileCode)
        } catch (exception: AliasRegionVersionChangeNotAllowedException) {
            throw DecisionTableAliasRegionVersionChangeNotAllowedException(exception)
        }
    }

    private fun validateForDictionaries(dtos: List<ParameterDto>) {
        val dictionariesCodes = dtos.filter { it.isDictionary }.map { it.code }

        if (dictionariesCodes.isNotEmpty()) {
            throw RegionCannotBeAttachToDictionariesStudioException(dictionariesCodes)
        }
    }

    private fun attachFunctionsToRegion(
        codes: Set<String>,
        regionCode: String,
        versionNumbers: Set<String>,
        profileCode: String
    ) {
        // Unlike the decision table path, the region is resolved before the elements, so a missing
        // region is reported even when a code is also missing.
        val regionProfileCode = getRegionProfileCodeOrThrow(regionCode, profileCode)

        val dtos = codes.map {
            perspectiveProviderWrapper.getFunctionOrThrow(it, profileCode)
        }

        validateRegionProfileMatchesFunctions(regionProfileCode, dtos)

        validateIfAssignedToRegion(dtos, ::throwFunctionsAssignedException)

        attachFunctionsToRegionVersions(dtos.map { it.id }, regionCode, versionNumbers, profileCode)
    }

    private fun attachFlowsToRegion(
        codes: Set<String>,
        regionCode: String,
        versionNumbers: Set<String>,
        profileCode: String
    ) {
        val regionProfileCode = getRegionProfileCodeOrThrow(regionCode, profileCode)

        val dtos = codes.map {
            perspectiveProviderWrapper.getFlowOrThrow(it, profileCode)
        }

        validateRegionProfileMatchesFlows(regionProfileCode, dtos)

        validateIfAssignedToRegion(dtos, ::throwFlowsAssignedException)

        attachFlowsToRegionVersions(dtos.map { it.id }, regionCode, versionNumbers, profileCode)
    }

    private fun attachDomainConfigurationElementToRegion(
        codes: Set<String>,
        regionCode: String,
        versionNumbers: Set<String>,
        profileCode: String
    ) {
        // Checked before any lookup, so an active work session blocks the call whatever the codes
        // are.
        checkIfWorkSessionIsAlreadyActive()

        val domainConfigurationElements = codes.map {
            getDomainConfigurationElementOrThrow(it, profileCode)
        }

        // Only elements whose typeNature is PRODUCT may be attached. All others are reported
        // together by their codes.
        validateIfAnyElementIsNotProduct(domainConfigurationElements)

        // An element counts as assigned when its regionVersionId is non-null.
        validateIfAnyAlreadyAssignedToRegion(domainConfigurationElements)

        // Descendants are read through getDomainWithAllVersions, a separate call from the element
        // lookup above.
        validateIfAnyChildElementsHaveAssignedRegion(codes, profileCode)

        val domainElementIds = domainConfigurationElements.map { it.id }
        // Versions are resolved only after every check has passed. This path never compares the
        // region's profile code with the elements, so a missing region is first detected here.
        val regionVersionsIds = findVersionsForRegion(regionCode, profileCode, versionNumbers).map { it.id }

        attachElementsToVersions(domainElementIds, regionVersionsIds, profileCode)
    }

    private fun attachElementsToVersions(
        domainConfigurationElementIds: List<Int>,
        regionVersionIds: List<Int>,
        profileCode: String
    ) {
        regionVersionServiceWrapper.attachElementsToVersions(
            MpElementType.DOMAIN_OBJECT,
            domainConfigurationElementIds,
            regionVersionIds,
            profileCode
        )
    }

    private fun validateIfAnyElementIsNotProduct(domainConfigurationElements: List<DomainElementDto>) {
        val elementsCodes = domainConfigurationElements.filter { it.typeNature != TypeNature.PRODUCT }.map { it.code }
        if (elementsCodes.isNotEmpty()) {
            throw VersionNotAvailableException(elementsCodes)
        }
    }

    private fun validateIfAnyAlreadyAssignedToRegion(domainConfigurationElements: List<DomainElementDto>) {
        val domainConfigurationElementsCodes = domainConfigurationElements.filter { it.regionVersionId != null }.map { it.code }

        if (domainConfigurationElementsCodes.isNotEmpty()) {
            throw AlreadyAssignedToRegionException.ofDomainElements(domainConfigurationElementsCodes)
        }
    }

    /**
     * Each requested code is checked as a root. For codes {"a", "b"}, the whole tree under "a" is
     * walked before "b".
     */
    private fun validateIfAnyChildElementsHaveAssignedRegion(codes: Set<String>, profileCode: String) {
        codes.forEach { validateAllDescendantsDoNotHaveRegion(it, profileCode) }
    }

    private fun validateAllDescendantsDoNotHaveRegion(
        elementPath: String,
        profileCode: String
    ) {
        // When the cache returns null for a path, that path and its subtree pass without any
        // check.
        val domainObject = domainCacheServiceWrapper.getDomainWithAllVersions(elementPath, profileCode)

        if (domainObject != null) {
            // Depth-first: each child's own region is checked before its descendants. The first
            // child with a non-empty region code stops the walk and reports only that child's
            // path. A child with a null path is checked itself, but its subtree is not visited.
            domainObject.children?.forEach { child ->
                if (child.region?.regionCode.isNullOrEmpty().not()) {
                    throw AlreadyAssignedToRegionException.ofDomainChildElements(listOf(child.path))
                }
                child.path?.let { validateAllDescendantsDoNotHaveRegion(it, profileCode) }
            }
        }
    }

    /**
     * exceptionSupplier returns Nothing, so it must throw. For example, items A and B where only B
     * has regionCode "R1" pass ["B"] to it.
     */
    private fun validateIfAssignedToRegion(parametrizedList: List<Parameterisable>, exceptionSupplier: (List<String>) -> Nothing) {
        val parametrizedListCodes = parametrizedList.filter(::isAssignedToRegion).map { it.code }
        if (parametrizedListCodes.isNotEmpty()) {
            exceptionSupplier(parametrizedListCodes)
        }
    }

    /**
     * Only a null regionCode counts as unassigned. An empty string counts as assigned here, while
     * the descendant check treats empty as unassigned.
     */
    private fun isAssignedToRegion(parameterized: Parameterisable) = parameterized.regionCode != null

    private fun getDomainConfigurationElementOrThrow(path: String, profileCode: String) =
        domainCacheServiceWrapper.getDomainElement(path, profileCode) ?: throw DomainConfigurationElementNotFoundException(path)

    private fun checkIfWorkSessionIsAlreadyActive() {
        if (workSessionServiceWrapper.isWorkSessionActive()) {
            throw OperationNotPermittedIfSessionIsActiveException.ofAttachRegion()
        }
    }

    /**
     * These throwers are internal and passed as function references into
     * validateIfAssignedToRegion, one per element kind.
     */
    internal fun throwDecisionTablesAssignedException(decisionTables: List<String>): Nothing {
        throw AlreadyAssignedToRegionException.ofDecisionTables(decisionTables)
    }

    internal fun throwFunctionsAssignedException(functions: List<String>): Nothing {
        throw AlreadyAssignedToRegionException.ofFunctions(functions)
    }

    internal fun throwFlowsAssignedException(flows: List<String>): Nothing {
        throw AlreadyAssignedToRegionException.ofFlows(flows)
    }

    private fun attachParametersToRegionVersions(parameterIds: List<Int>, regionCode: String, versionNumbers: Set<String>, profile: String) {
        // also is used only for the side effect. The returned list is discarded, and version
        // lookup errors are thrown before the facade is called.
        findVersionsForRegion(regionCode, profile, versionNumbers).also {
            mppFacadeWrapper.assignRegionVersionsToParametersConsideringAliases(parameterIds, it, profile)
        }
    }

    private fun attachFunctionsToRegionVersions(functionIds: List<Int>, regionCode: String, versionNumbers: Set<String>, profile: String) {
        findVersionsForRegion(regionCode, profile, versionNumbers).also {
            mppFacadeWrapper.assignRegionVersionsToFunctions(functionIds, it, profile)
        }
    }

    private fun attachFlowsToRegionVersions(flowsIds: List<Int>, regionCode: String, versionNumbers: Set<String>, profile: String) {
        findVersionsForRegion(regionCode, profile, versionNumbers).also {
            mppFacadeWrapper.assignRegionVersionsToFlows(flowsIds, it, profile)
        }
    }

    /**
     * A null from the service means the region was not found under the profile. A non-null list is
     * then checked against the requested numbers.
     */
    private fun findVersionsForRegion(regionCode: String, profile: String, versionNumbers: Set<String>): List<RegionVersionDto> =
        (regionServiceWrapper.findVersionsForRegion(regionCode, profile, versionNumbers) ?: throw RegionNotFoundException(regionCode, profile)).also {
            validateIfEveryVersionWereFound(regionCode, profile, it, versionNumbers)
        }

    /**
     * Compares the count of distinct found numbers with the count requested. For example,
     * requesting {"1", "2", "3"} and finding "1" and "3" gives 2 against 3, so it throws with the
     * missing set {"2"}.
     */
    private fun validateIfEveryVersionWereFound(regionCode: String, profile: String, foundVersions: List<RegionVersionDto>, versionNumbers: Set<String>) {
        val foundVersionsNumbers = foundVersions.map { it.number }.toSet()
        if (foundVersionsNumbers.size != versionNumbers.size) {
            throw RegionVersionsNotFoundException(regionCode, profile, versionNumbers.subtract(foundVersionsNumbers))
        }
    }

    /**
     * Returns the region's own profileCode. A missing region throws with both the region code and
     * the profile code.
     */
    private fun getRegionProfileCodeOrThrow(regionCode: String, profileCode: String): String =
        (regionServiceWrapper.getRegion(regionCode, profileCode) ?: throw RegionNotFoundException(regionCode, profileCode)).profileCode

    private fun validateRegionProfileMatchesParameters(regionProfileCode: String, dtos: List<ParameterDto>) {
        // Keeps the codes of parameters whose profileCode differs from the region's. For example,
        // region profile "P" and parameters in "P" and "Q" report only the code of the "Q"
        // parameter.
        val decisionTablesWithRegionMismatch = dtos.filter { it.profileCode != regionProfileCode }.map { it.code }
        if (decisionTablesWithRegionMismatch.isNotEmpty()) {
            throw RegionProfileMismatchException(decisionTablesWithRegionMismatch, regionProfileCode)
        }
    }

    private fun validateRegionProfileMatchesFunctions(regionProfileCode: String, dtos: List<FunctionDto>) {
        val functionsWithRegionMismatch = dtos.filter { it.profileCode != regionProfileCode }.map { it.code }
        if (functionsWithRegionMismatch.isNotEmpty()) {
            throw RegionProfileMismatchException(functionsWithRegionMismatch, regionProfileCode)
        }
    }

    private fun validateRegionProfileMatchesFlows(regionProfileCode: String, dtos: List<FunctionDto>) {
        // Flows are FunctionDto values. Unlike functions, their codes are reported with the flow
        // prefix removed through FlowPrefix.withoutPrefix.
        val flowsWithRegionMismatch = dtos.filter { it.profileCode != regionProfileCode }.map { FlowPrefix.withoutPrefix(it.code) }
        if (flowsWithRegionMismatch.isNotEmpty()) {
            throw RegionProfileMismatchException(flowsWithRegionMismatch, regionProfileCode)
        }
    }
}
