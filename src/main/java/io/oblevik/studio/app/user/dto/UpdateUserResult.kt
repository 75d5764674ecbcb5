package io.oblevik.studio.app.user.dto

import io.oblevik.studio.app.common.Status

/** [rolesReduction] is true where the update took any of the user's roles away. */
data class UpdateUserResult(val status: Status, val rolesReduction: Boolean)
