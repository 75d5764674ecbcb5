/*
 * Refuses tags the user may not use; the message joins them with ", ".
 */
package io.oblevik.studio.app.exception

class UnauthorizedTagsUsageException(val tags: Set<String>) : RuntimeException("No right to use tags ${tags.joinToString()}")
