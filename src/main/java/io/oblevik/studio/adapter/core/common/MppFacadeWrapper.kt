/*
 * Forwards region version cloning, region assignment and detachment, and work session publishing
 * and cohesion checks to MppFacade. Each long-running call gets a new FakeProcessProgressListener
 * created on the spot, so callers pass only ids, versions and a profile code. Some facade
 * arguments are fixed to null.
 */
package io.oblevik.studio.adapter.core.common

import io.oblevik.core.mp.api.dto.region.RegionVersionDto
import io.oblevik.core.mp.api.dto.worksession.WorkSessionCohesionVerificationResult
import io.oblevik.core.mp.facade.MppFacade
import io.oblevik.core.mp.service.util.FakeProcessProgressListener
import io.oblevik.core.mp.service.worksession.ChangedElementController

class MppFacadeWrapper (
    private val mppFacade: MppFacade
) {
    /**
     * Passes null between the version to clone and the profile code.
     */
    fun cloneRegionVersion(
        regionVersionToCloning: RegionVersionDto, profileCode: String,
    ) = mppFacade.cloneRegionVersion(regionVersionToCloning, null, profileCode)

    /**
     * The three assign methods differ only in which facade method they call, and each forwards the
     * id list and versions unchanged.
     */
    fun assignRegionVersionsToParametersConsideringAliases(
        parameterIds: List<Int>,
        versions: List<RegionVersionDto>,
        profile: String,
    ) = mppFacade.assignRegionVersionsToParametersConsideringAliases(
        parameterIds, versions, FakeProcessProgressListener(), profile
    )

    fun assignRegionVersionsToFunctions(
        functionsIds: List<Int>,
        versions: List<RegionVersionDto>,
        profile: String,
    ) = mppFacade.assignRegionVersionsToFunctions(
        functionsIds, versions, FakeProcessProgressListener(), profile
    )

    fun assignRegionVersionsToFlows(
        flowsIds: List<Int>,
        versions: List<RegionVersionDto>,
        profile: String,
    ) = mppFacade.assignRegionVersionsToFlows(
        flowsIds, versions, FakeProcessProgressListener(), profile
    )

    fun detachRegionFromParametersConsideringAliases(
        parameterIds: List<Int>,
        profile: String
    ) = mppFacade.detachRegionFromParametersConsideringAliases(parameterIds, FakeProcessProgressListener(), profile)

    /**
     * The block body discards whatever the facade returns, and the first facade argument is fixed
     * to null.
     */
    fun publishWorkSession(
        workSessionId: Int,
        message: String?,
        changedElementController: ChangedElementController?,
    ) {
        mppFacade.publishWorkSession(
            null, workSessionId, message, changedElementController, FakeProcessProgressListener()
        )
    }

    fun verifyWorkSessionCohesion(workSessionId: Int): WorkSessionCohesionVerificationResult {
        return mppFacade.verifyWorkSessionCohesion(workSessionId)
    }

}
