// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.common.security

import org.springframework.stereotype.Service

/** Rights on one profile: PRF_R_<CODE> / PRF_W_<CODE>, or the global PAR_R_ALL / PAR_W_ALL. */
@Service
class AccessByProfileService {

    fun isWriteRight(profileCode: String): Boolean =
        UserRoleChecker.hasGlobalParamWriteRight() || UserRoleChecker.hasRight("PRF_W_${profileCode.uppercase()}")

    fun isNoReadRight(profileCode: String): Boolean =
        !(isWriteRight(profileCode) || UserRoleChecker.hasGlobalParamReadRight() ||
            UserRoleChecker.hasRight("PRF_R_${profileCode.uppercase()}"))
}
