// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.job.digest

import io.oblevik.core.mp.service.ParameterManager
import io.oblevik.core.mp.service.helper.ParamSha1
import org.springframework.stereotype.Service

/** The SHA-1 of a decision table version, computed from its definition and rows. */
@Service
class ParamSha1Service(private val parameterManager: ParameterManager) {

    fun getParamSha1(id: Int): ParamSha1 = ParamSha1(requireNotNull(parameterManager.getFreshParameter(id).digest))
}
