package io.oblevik.studio.app.decisiontables.out.port

import java.util.Optional

interface ExistDecisionTablePort {
    fun handle(event: ExistDecisionTableEvent): Optional<String>
}

/** Whether a table [code] exists (case aside); with [oldCode], whether renaming [oldCode] to [code] would clash. */
data class ExistDecisionTableEvent(
    val code: String,
    val oldCode: String? = null,
)
