/*
 * Profile identified by code, with an optional description and an in-use flag.
 */
package io.oblevik.studio.domain.profile

data class Profile(val code: String, val description: String?, val isUsed: Boolean)
