package io.oblevik.studio.domain.context

/** An attribute of a context type; [type] is a simple type (see `dictionary.Type`) or the name of another context type. */
data class ContextTypeAttribute(
    val name: String,
    val description: String?,
    val type: String,
    val multiValue: Boolean,
    val gmoPersistenceTriggerType: GmoPersistenceTriggerType,
    val gmoColumnName: String?
)
