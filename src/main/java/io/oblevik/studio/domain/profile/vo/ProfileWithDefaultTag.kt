/*
 * Pairs a profile with its default tag, which may be absent.
 */
package io.oblevik.studio.domain.profile.vo

import io.oblevik.studio.domain.profile.Profile

data class ProfileWithDefaultTag(val profile: Profile, val defaultTag: DefaultTag?)
