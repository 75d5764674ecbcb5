/*
 * Immutable grant with a code, an optional description and a creation time.
 */
package io.oblevik.studio.domain.grant

import java.time.LocalDateTime

data class Grant(val code: String, val description: String?, val creationDateTime: LocalDateTime)
