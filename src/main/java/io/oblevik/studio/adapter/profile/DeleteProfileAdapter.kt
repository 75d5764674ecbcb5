/*
 * Deletes a profile only when no work session is active and the profile is not marked as used.
 * Either condition throws before the removal call is made, so a refused delete changes nothing.
 */
package io.oblevik.studio.adapter.profile

import io.oblevik.studio.adapter.core.domainprofile.DomainProfileServiceWrapper
import io.oblevik.studio.adapter.core.profile.Profile
import io.oblevik.studio.adapter.core.profile.ProfileRemoveServiceWrapper
import io.oblevik.studio.adapter.core.worksession.WorkSessionServiceWrapper
import io.oblevik.studio.app.exception.CannotDeleteProfileIfWorkSessionIsActiveException
import io.oblevik.studio.app.profile.out.port.DeleteProfileEvent
import io.oblevik.studio.app.profile.out.port.DeleteProfilePort

open class DeleteProfileAdapter(
  private val profileRemoveServiceWrapper: ProfileRemoveServiceWrapper,
  private val workSessionServiceWrapper: WorkSessionServiceWrapper,
  private val domainProfileServiceWrapper: DomainProfileServiceWrapper
) : DeleteProfilePort {

  override fun handle(event: DeleteProfileEvent) {
    validateIfSessionActive(event.profileCode)
    // Only an explicit isUsed of true blocks deletion. Missing configuration details or a null
    // flag let it proceed.
    if (domainProfileServiceWrapper.findConfigurationDetailsFor(Profile(event.profileCode))?.isUsed == true)
      throw ProfileInUseException(event.profileCode)
    profileRemoveServiceWrapper.deleteProfile(event.profileCode)
  }

  /**
   * The session check takes no profile, so the code is passed only to the exception.
   */
  private fun validateIfSessionActive(code: String) {
    if (workSessionServiceWrapper.isWorkSessionActive())
      throw CannotDeleteProfileIfWorkSessionIsActiveException(code);
  }
}
