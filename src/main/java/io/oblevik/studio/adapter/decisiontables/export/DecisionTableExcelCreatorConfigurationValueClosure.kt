package io.oblevik.studio.adapter.decisiontables.export

import com.fasterxml.jackson.core.JsonProcessingException

internal class DecisionTableExcelCreatorConfigurationValueClosure(val exception: JsonProcessingException) : () -> Any? {
    override operator fun invoke(): Any? = exception.message.toString()
}
