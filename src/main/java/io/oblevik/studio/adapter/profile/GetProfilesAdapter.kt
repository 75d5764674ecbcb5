/*
 * Lists every domain profile, each converted by ProfileMapper into a profile with its default tag.
 */
package io.oblevik.studio.adapter.profile

import io.oblevik.studio.adapter.core.domainprofile.DomainProfileServiceWrapper
import io.oblevik.studio.app.profile.out.port.GetProfilesPort
import io.oblevik.studio.domain.profile.vo.ProfileWithDefaultTag
import org.springframework.transaction.annotation.Transactional

open class GetProfilesAdapter(
  private val domainProfileServiceWrapper: DomainProfileServiceWrapper
) : GetProfilesPort {

  /**
   * The fetch and the mapping share one transaction when called through a Spring proxy.
   */
  @Transactional
  override fun handle(): List<ProfileWithDefaultTag> = domainProfileServiceWrapper.allProfiles.map { ProfileMapper.map(it) }
}
