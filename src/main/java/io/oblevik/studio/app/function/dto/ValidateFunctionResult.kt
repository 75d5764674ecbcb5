package io.oblevik.studio.app.function.dto

/** What checking a function body found, each at its line. */
data class ValidateFunctionResult(val messages: List<Message>) {
    data class Message(val type: MessageType, val message: String, val lineNumber: Int?)

    enum class MessageType { ERROR, WARNING }
}
