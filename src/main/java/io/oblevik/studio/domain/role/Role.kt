/*
 * Role with a code, a creation time and the set of grants it holds.
 */
package io.oblevik.studio.domain.role

import io.oblevik.studio.domain.grant.Grant
import java.time.LocalDateTime

data class Role(
    val code: String,
    val description: String?,
    val creationDateTime: LocalDateTime,
    val grants: Set<Grant>
)
