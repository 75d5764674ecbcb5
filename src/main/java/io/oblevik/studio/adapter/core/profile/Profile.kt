/*
 * Carries a profile code as an immutable value with data-class equality.
 */
package io.oblevik.studio.adapter.core.profile

data class Profile(val code: String)
