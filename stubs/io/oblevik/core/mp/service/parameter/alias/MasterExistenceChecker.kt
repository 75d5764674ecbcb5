// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.parameter.alias

import io.oblevik.core.mp.service.ParameterManager
import org.springframework.stereotype.Service

/** Checks that the master an alias names exists. */
@Service
class MasterExistenceChecker(private val parameterManager: ParameterManager) {
    fun exists(masterName: String, profileCode: String?): Boolean = parameterManager.getCurrentParameter(masterName, profileCode) != null
}
