package io.oblevik.studio.app.profile.out.port

import io.oblevik.studio.domain.commons.ElementType

/** Moves the elements of one type named by [ChangeProfileEvent.codes] from one profile to another. */
interface ChangeProfilePort {
    fun handle(event: ChangeProfileEvent)
}

data class ChangeProfileEvent(
    val type: ElementType,
    val codes: List<String>,
    val currentProfileCode: String?,
    val newProfileCode: String
)
