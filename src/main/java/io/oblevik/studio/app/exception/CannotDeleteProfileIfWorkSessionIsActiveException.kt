/*
 * Refuses deleting a profile while a work session is active.
 */
package io.oblevik.studio.app.exception

class CannotDeleteProfileIfWorkSessionIsActiveException(code: String) :
    RuntimeException("Profile $code cannot be deleted while a work session is active")
