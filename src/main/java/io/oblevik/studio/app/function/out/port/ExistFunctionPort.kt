package io.oblevik.studio.app.function.out.port

import java.util.Optional

interface ExistFunctionPort {
    /** The code under which a function of [ExistFunctionEvent.code] (any case) already exists, if one does. */
    fun handle(event: ExistFunctionEvent): Optional<String>
}

data class ExistFunctionEvent(val code: String, val oldCode: String? = null)
