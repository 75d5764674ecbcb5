/*
 * Answers rights questions for the security port by passing each one to a single wrapper and
 * wrapping that answer in CheckRightResult. Questions fall into four groups. Role-wide rights go
 * to the user role checker, and profile rights, keyed by profile code, go to the profile access
 * service. Access-tag rights for a set of element ids go to a tag service chosen by element kind.
 * Work-session rights, keyed by session id, go to the work session tag checker port. No method
 * reads shared state or depends on another, so calls can come in any order.
 */
package io.oblevik.studio.adapter.security

import io.oblevik.studio.adapter.core.security.AccessByProfileServiceWrapper
import io.oblevik.studio.adapter.core.security.DomainElementTagServiceWrapper
import io.oblevik.studio.adapter.core.security.FunctionTagServiceWrapper
import io.oblevik.studio.adapter.core.security.ParamTagServiceWrapper
import io.oblevik.studio.adapter.core.security.UserRoleCheckerWrapper
import io.oblevik.studio.app.security.WorkSessionRightsTagCheckerPort
import io.oblevik.studio.app.security.port.out.CheckRightEvent
import io.oblevik.studio.app.security.port.out.CheckRightPort
import io.oblevik.studio.app.security.port.out.CheckRightResult

internal class CheckRightAdapter(
    private val userRoleCheckerWrapper: UserRoleCheckerWrapper,
    private val accessByProfileServiceWrapper: AccessByProfileServiceWrapper,
    private val paramTagServiceWrapper: ParamTagServiceWrapper,
    private val functionTagServiceWrapper: FunctionTagServiceWrapper,
    private val domainElementTagServiceWrapper: DomainElementTagServiceWrapper,
    private val workSessionRightsTagCheckerPort: WorkSessionRightsTagCheckerPort,
) : CheckRightPort {

    /**
     * The requested right is taken from the event and checked by the user role checker alone.
     */
    override fun hasRight(event: CheckRightEvent): CheckRightResult {
        return CheckRightResult(userRoleCheckerWrapper.hasRight(event.right))
    }

    /**
     * The global parametrization and rule element checks take no argument, so their answer depends
     * only on what the role checker knows about the current user.
     */
    override fun hasGlobalParametrizationReadRight(): CheckRightResult {
        return CheckRightResult(userRoleCheckerWrapper.hasGlobalParametrizationReadRight())
    }

    override fun hasGlobalParametrizationWriteRight(): CheckRightResult {
        return CheckRightResult(userRoleCheckerWrapper.hasGlobalParametrizationWriteRight())
    }

    override fun hasAnyRuleElementsReadAccess(): CheckRightResult {
        return CheckRightResult(userRoleCheckerWrapper.hasAnyRuleElementsReadAccess())
    }

    override fun hasAnyRuleElementsWriteAccess(): CheckRightResult {
        return CheckRightResult(userRoleCheckerWrapper.hasAnyRuleElementsWriteAccess())
    }

    /**
     * Read and write rights for a profile are separate calls on the same service with the same
     * profile code.
     */
    override fun hasProfileReadRight(profileCode: String): CheckRightResult {
        return CheckRightResult(accessByProfileServiceWrapper.hasProfileReadRight(profileCode))
    }

    override fun hasProfileWriteRight(profileCode: String): CheckRightResult {
        return CheckRightResult(accessByProfileServiceWrapper.hasProfileWriteRight(profileCode))
    }

    /**
     * Decision table tag rights are answered by the param tag service. The whole id set goes over
     * in one call, and this adapter does no per-id checking.
     */
    override fun hasDecisionTablesAccessTagReadRight(ids: Set<Int>): CheckRightResult {
        return CheckRightResult(paramTagServiceWrapper.hasReadRight(ids))
    }

    override fun hasDecisionTablesAccessTagWriteRight(ids: Set<Int>): CheckRightResult {
        return CheckRightResult(paramTagServiceWrapper.hasWriteRight(ids))
    }

    /**
     * Function and domain configuration element tag checks follow the same pattern, each with its
     * own tag service.
     */
    override fun hasFunctionsAccessTagReadRight(ids: Set<Int>): CheckRightResult {
        return CheckRightResult(functionTagServiceWrapper.hasReadRight(ids))
    }

    override fun hasFunctionsAccessTagWriteRight(ids: Set<Int>): CheckRightResult {
        return CheckRightResult(functionTagServiceWrapper.hasWriteRight(ids))
    }

    override fun hasDomainConfigurationElementsAccessTagReadRight(ids: Set<Int>): CheckRightResult {
        return CheckRightResult(domainElementTagServiceWrapper.hasReadRight(ids))
    }

    override fun hasDomainConfigurationElementsAccessTagWriteRight(ids: Set<Int>): CheckRightResult {
        return CheckRightResult(domainElementTagServiceWrapper.hasWriteRight(ids))
    }

    /**
     * Work-session checks go through an application port instead of a core wrapper and take a
     * single session id, not a set.
     */
    override fun hasWorkSessionElementsAccessTagReadRight(workSessionId: Int): CheckRightResult {
        return CheckRightResult(workSessionRightsTagCheckerPort.hasElementsReadAccess(workSessionId))
    }

    override fun hasWorkSessionElementsAccessTagWriteRight(workSessionId: Int): CheckRightResult {
        return CheckRightResult(workSessionRightsTagCheckerPort.hasElementsWriteAccess(workSessionId))
    }

}
