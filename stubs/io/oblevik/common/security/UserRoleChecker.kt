// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.common.security

import org.springframework.security.core.context.SecurityContextHolder

/**
 * The rights of the signed-in user (the authorities in Spring's SecurityContextHolder). Rights on rule elements begin
 * with PAR_R (read) and PAR_W (write); PAR_R_ALL and PAR_W_ALL give them on all of them.
 */
object UserRoleChecker {

    const val PAR_READ = "PAR_R"
    const val PAR_WRITE = "PAR_W"
    const val PAR_READ_ALL = "PAR_R_ALL"
    const val PAR_WRITE_ALL = "PAR_W_ALL"

    @JvmStatic
    fun currentRights(): Set<String> =
        SecurityContextHolder.getContext().authentication?.authorities.orEmpty().mapNotNull { it.authority }.toSet()

    @JvmStatic
    fun hasRight(right: String) = right in currentRights()

    @JvmStatic
    fun hasGlobalParamReadRight() = hasRight(PAR_READ_ALL) || hasGlobalParamWriteRight()

    @JvmStatic
    fun hasGlobalParamWriteRight() = hasRight(PAR_WRITE_ALL)

    @JvmStatic
    fun hasAnyRuleElementsReadAccess() = currentRights().any { it.startsWith(PAR_READ) } || hasAnyRuleElementsWriteAccess()

    @JvmStatic
    fun hasAnyRuleElementsWriteAccess() = currentRights().any { it.startsWith(PAR_WRITE) }
}
