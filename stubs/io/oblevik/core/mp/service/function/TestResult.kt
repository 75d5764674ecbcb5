// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.function

/** A script's run: what it printed, the errors that stopped it and the value it returned. */
class TestResult(
    val output: String,
    val messages: List<Message>,
    val functionResult: Any?,
    val isSuccess: Boolean
) {
    class Message(val type: Type, val message: String)

    enum class Type { ERROR }
}
