/*
 * Three states of a user account: active, new and not yet activated, or closed.
 */
package io.oblevik.studio.domain.user

enum class Status { ACTIVE, NEW_UNACTIVATED, CLOSED }
