/*
 * Refuses creating a profile whose code already exists.
 */
package io.oblevik.studio.app.exception

class ProfileAlreadyExistsException(code: String) : RuntimeException("Profile $code already exists")
