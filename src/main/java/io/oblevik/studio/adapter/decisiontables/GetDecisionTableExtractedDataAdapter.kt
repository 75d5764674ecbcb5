/*
 * Builds a lookup from parameter code to ExtractedData for the parameters found in the given
 * profile, with a null Profile passed when no profile code is given.
 */
package io.oblevik.studio.adapter.decisiontables

import io.oblevik.studio.adapter.core.common.MpServiceWrapper
import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.app.common.PAGE_REQUEST_MAX
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableExtractedDataPort
import io.oblevik.studio.domain.extract.ExtractedData

class GetDecisionTableExtractedDataAdapter(
    private val parameterManagerWrapper: ParameterManagerWrapper,
    private val mpServiceWrapper: MpServiceWrapper
) : GetDecisionTableExtractedDataPort {
    /**
     * The search is a single PAGE_REQUEST_MAX page, and each found parameter costs one extract
     * call by id; when two extracts share a code, associateBy keeps the later one.
     */
    override fun handle(profileCode: String?) = mpServiceWrapper.findParameters(profileCode?.let { Profile(it) }, pageable = PAGE_REQUEST_MAX)
        .map { parameterManagerWrapper.getParameterExtract(it.id) }
        .map { ExtractedData(it.code, it.sha, it.regionCode, it.profileCode) }
        .associateBy { it.code }
}
