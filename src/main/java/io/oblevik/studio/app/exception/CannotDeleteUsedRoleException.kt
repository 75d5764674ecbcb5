/*
 * Wraps a failed deletion of a role still given to users.
 */
package io.oblevik.studio.app.exception

class CannotDeleteUsedRoleException(code: String, cause: Throwable) :
    RuntimeException("Role $code is given to users and cannot be deleted", cause)
