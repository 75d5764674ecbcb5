package io.oblevik.studio.domain.context

import java.time.LocalDate

/** A context type; [id] and [modifiedDate] are null for one not yet saved. The root type is the context itself. */
data class ContextType(
    val id: Int?,
    val name: String,
    val description: String?,
    val gmoTableName: String?,
    val root: Boolean,
    val modifiedDate: LocalDate?,
    val attributes: List<ContextTypeAttribute>
)
