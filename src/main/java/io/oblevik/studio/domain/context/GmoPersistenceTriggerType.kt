package io.oblevik.studio.domain.context

/** When an attribute's value is written to its GMO column. */
enum class GmoPersistenceTriggerType { NEVER, ON_CHANGE, ALWAYS }
