/*
 * Registers a new domain profile after upper-casing its code and refusing duplicates. The optional
 * default-tag settings are flattened into the DTO, and every flag is false when no tag is given.
 */
package io.oblevik.studio.adapter.profile

import io.oblevik.core.mp.api.dto.domain.DomainProfileDto
import io.oblevik.studio.adapter.core.domainprofile.DomainProfileServiceWrapper
import io.oblevik.studio.app.exception.ProfileAlreadyExistsException
import io.oblevik.studio.app.profile.out.port.CreateProfileEvent
import io.oblevik.studio.app.profile.out.port.CreateProfilePort

class CreateProfileAdapter(
  private val domainProfileServiceWrapper: DomainProfileServiceWrapper
) : CreateProfilePort {

  override fun handle(event: CreateProfileEvent) {
    // Upper-casing before the existence check makes "retail" and "RETAIL" the same code, both
    // stored as "RETAIL".
    val profileCode = event.code.uppercase()
    if(domainProfileServiceWrapper.exists(profileCode))
      throw ProfileAlreadyExistsException(profileCode)

    val description = event.description
    val defaultTag = event.defaultTag

    // The arguments are positional, so their order must match the DTO constructor. The last one is
    // always false.
    val dto = DomainProfileDto(
      profileCode,
      description,
      defaultTag?.value,
      defaultTag?.addAutomaticallyToNewDecisionTables ?: false,
      defaultTag?.addAutomaticallyToNewFunctions ?: false,
      defaultTag?.addAutomaticallyToNewFlows ?: false,
      defaultTag?.useToFilterDecisionTables ?: false,
      defaultTag?.useToFilterFunctions ?: false,
      defaultTag?.useToFilterFlows ?: false,
      false
    )

    domainProfileServiceWrapper.createProfile(dto)
  }
}
