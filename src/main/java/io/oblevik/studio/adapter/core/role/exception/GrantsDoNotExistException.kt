/*
 * Studio error for missing grant codes; the list appears in the message and is passed as its
 * argument.
 */
package io.oblevik.studio.adapter.core.role.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class GrantsDoNotExistException(grants: List<String>) : StudioException(
    "Grants with codes: $grants do not exist",
    MessageCode.GRANTS_DO_NOT_EXIST,
    grants
)
