/*
 * Port with no arguments answering profiles paired with their default tags.
 */
package io.oblevik.studio.app.profile.out.port

import io.oblevik.studio.domain.profile.vo.ProfileWithDefaultTag

interface GetProfilesPort {
    fun handle(): List<ProfileWithDefaultTag>
}
