/*
 * Port creating a profile from a code, an optional description and an optional DefaultTag; answers
 * nothing.
 */
package io.oblevik.studio.app.profile.out.port

import io.oblevik.studio.domain.profile.vo.DefaultTag

interface CreateProfilePort {
    fun handle(event: CreateProfileEvent)
}

data class CreateProfileEvent(val code: String, val description: String?, val defaultTag: DefaultTag?)
