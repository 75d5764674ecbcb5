/*
 * Turns UserRoleChecker's static role checks into instance methods, so callers can receive them as
 * an injected bean. The class holds no state, and each method delegates at call time.
 */
package io.oblevik.studio.adapter.core.security

import io.oblevik.common.security.UserRoleChecker

/**
 * Simply wraps [UserRoleChecker].
 */
class UserRoleCheckerWrapper {

    fun hasRight(right: String) = UserRoleChecker.hasRight(right)

    fun hasGlobalParametrizationReadRight() = UserRoleChecker.hasGlobalParamReadRight()

    fun hasGlobalParametrizationWriteRight() = UserRoleChecker.hasGlobalParamWriteRight()

    fun hasAnyRuleElementsReadAccess() = UserRoleChecker.hasAnyRuleElementsReadAccess()

    fun hasAnyRuleElementsWriteAccess() = UserRoleChecker.hasAnyRuleElementsWriteAccess()
}
