package io.oblevik.studio.app.flow.out.port

import java.util.Optional

/** The code of the function or flow that [ExistFlowEvent.code] would clash with, if any. */
interface ExistFlowPort {
    fun handle(event: ExistFlowEvent): Optional<String>
}

/** [oldCode] is the flow's code before a rename, null for a new flow. */
data class ExistFlowEvent(val code: String, val oldCode: String? = null)
