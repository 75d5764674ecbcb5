/*
 * Studio error for a role code already in use, carrying that code with ROLE_ALREADY_EXISTS.
 */
package io.oblevik.studio.adapter.core.role.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class RoleAlreadyExistsException(code: String) : StudioException(
    "Role with code $code already exists",
    MessageCode.ROLE_ALREADY_EXISTS,
    code
)
