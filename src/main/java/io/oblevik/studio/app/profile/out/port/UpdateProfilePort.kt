/*
 * Takes the same fields as CreateProfileEvent; it has no new-code field, so the profile code
 * itself cannot be changed here.
 */
package io.oblevik.studio.app.profile.out.port

import io.oblevik.studio.domain.profile.vo.DefaultTag

interface UpdateProfilePort {
    fun handle(event: UpdateProfileEvent)
}

data class UpdateProfileEvent(val code: String, val description: String?, val defaultTag: DefaultTag?)
