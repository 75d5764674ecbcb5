/*
 * Moves stored elements from one profile to another, choosing a path by event.type. Decision
 * tables are resolved to parameters and opened for editing in a session under the current profile.
 * The profile change is applied to that session copy and then repeated for each alias of the
 * parameter. Functions and flows are resolved under the current profile and moved by id through
 * the same function manager call. DOMAIN elements are rejected.
 */
package io.oblevik.studio.adapter.profile

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.studio.adapter.core.decisiontables.ParameterManagerWrapper
import io.oblevik.studio.adapter.core.function.FunctionManagerWrapper
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.adapter.core.matrix.MpCrudService2Wrapper
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.app.profile.out.port.ChangeProfileEvent
import io.oblevik.studio.app.profile.out.port.ChangeProfilePort
import io.oblevik.studio.domain.commons.ElementType

class ChangeProfileAdapter(
  private val parameterManagerWrapper: ParameterManagerWrapper,
  private val perspectiveProviderWrapper: PerspectiveProviderWrapper,
  private val crudService: MpCrudService2Wrapper,
  private val functionManagerWrapper: FunctionManagerWrapper
) : ChangeProfilePort {

  /**
   * Each branch returns Unit, so handle does too. The DOMAIN branch throws before any lookup, so
   * no element is touched.
   */
  override fun handle(event: ChangeProfileEvent) =
    when (event.type) {
      ElementType.DECISION_TABLE -> changeDecisionTablesProfile(event)
      ElementType.FUNCTION -> changeFunctionProfile(event)
      ElementType.FLOW -> changeFlowProfile(event)
      ElementType.DOMAIN -> throw UnsupportedOperationException("Profile change for DOMAIN elements is not supported")
    }

  private fun changeDecisionTablesProfile(event: ChangeProfileEvent) {
    // If codes is a list, map resolves every code before forEach changes anything, so a code whose
    // lookup throws stops the batch with nothing modified.
    event.codes
      .map { parameterManagerWrapper.getParameterOrThrow(it, event.currentProfileCode) }
      .forEach { changeDecisionTableProfile(it, event) }
  }

  private fun changeDecisionTableProfile(parameter: ParameterDto, event: ChangeProfileEvent): ParameterDto {
    val dto = openParameterInSession(parameter, event.currentProfileCode)
    // The id comes from the copy opened in the session, not from the looked-up parameter.
    crudService.changeParameterProfile(dto.id, event.newProfileCode)
    changeAliasesProfile(parameter, event)
    return dto
  }

  private fun changeAliasesProfile(parameter: ParameterDto, event: ChangeProfileEvent) {
    // Aliases are fetched for the original parameter. Each one is opened under the current profile
    // and moved by its own session copy's id.
    parameterManagerWrapper.getAliases(parameter)
      .forEach { alias ->
        val aliasCopy = openParameterInSession(alias, event.currentProfileCode)
        crudService.changeParameterProfile(aliasCopy.id, event.newProfileCode)
      }
  }

  private fun changeFunctionProfile(event: ChangeProfileEvent) {
    event.codes
      .map { perspectiveProviderWrapper.getFunctionOrThrow(it, event.currentProfileCode) }
      .forEach { functionManagerWrapper.changeFunctionProfile(it.id, event.newProfileCode) }
  }

  private fun changeFlowProfile(event: ChangeProfileEvent) {
    event.codes
      .map { perspectiveProviderWrapper.getFlowOrThrow(it, event.currentProfileCode) }
      .forEach { functionManagerWrapper.changeFunctionProfile(it.id, event.newProfileCode) }
  }

  /**
   * A null profile code is passed on as a null Profile; otherwise "SALES" becomes
   * Profile("SALES").
   */
  private fun openParameterInSession(parameter: ParameterDto, profileCode: String?) =
    parameterManagerWrapper.beginEdit(parameter.code, profileCode?.let { Profile(it) })
}
