/*
 * Builds a map from function code to ExtractedData, holding code, digest, region and profile, for
 * functions whose type is among the FunctionType entries. The functions are read as a single page
 * of size PAGE_REQUEST_MAX.
 */
package io.oblevik.studio.adapter.function

import io.oblevik.core.mp.dao.filter.FunctionFilter
import io.oblevik.studio.adapter.core.common.MpServiceWrapper
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.app.common.PAGE_REQUEST_MAX
import io.oblevik.studio.app.function.out.port.GetFunctionExtractedDataPort
import io.oblevik.studio.domain.extract.ExtractedData
import io.oblevik.studio.domain.function.vo.FunctionType

class GetFunctionExtractedDataAdapter(private val mpServiceWrapper: MpServiceWrapper) :
    GetFunctionExtractedDataPort {

    override fun handle(profileCode: String?): Map<String, ExtractedData> {
        val filter = FunctionFilter()
        // The type filter is the set of type values of every FunctionType entry.
        filter.plusTypes = FunctionType.entries.map { it.type }.toSet()
        // associate keeps the last element for a repeated code, so two functions with the same
        // code yield one entry. A null profile code is passed as a null Profile.
        return mpServiceWrapper.findFunctions(profileCode?.let { Profile(it) }, filter, PAGE_REQUEST_MAX).associate {
            it.code to ExtractedData(it.code, it.digest, it.regionCode, it.profileCode)
        }
    }
}
