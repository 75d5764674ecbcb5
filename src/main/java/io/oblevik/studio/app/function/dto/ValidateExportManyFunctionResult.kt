package io.oblevik.studio.app.function.dto

/** What checking the bodies of functions to be exported found, function by function. */
data class ValidateExportManyFunctionResult(val functions: List<Details>) {
    data class Details(val code: String, val messages: List<Message>)

    data class Message(val type: MessageType, val message: String)

    enum class MessageType { ERROR, WARNING }
}
