/*
 * Studio error for an unknown role code, carrying that code with ROLE_NOT_FOUND.
 */
package io.oblevik.studio.adapter.core.role.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class RoleNotFoundException(code: String) : StudioException(
    "Role with code $code not found",
    MessageCode.ROLE_NOT_FOUND,
    code
)
