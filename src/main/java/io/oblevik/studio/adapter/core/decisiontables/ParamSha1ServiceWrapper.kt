/*
 * Delegates getParamSha1 to ParamSha1Service and returns the ParamSha1 it produces for the given
 * id.
 */
package io.oblevik.studio.adapter.core.decisiontables

import io.oblevik.core.mp.service.helper.ParamSha1
import io.oblevik.core.mp.service.job.digest.ParamSha1Service

class ParamSha1ServiceWrapper(private val paramSha1Service: ParamSha1Service) {
    fun getParamSha1(id: Int): ParamSha1 {
        return paramSha1Service.getParamSha1(id)
    }
}
