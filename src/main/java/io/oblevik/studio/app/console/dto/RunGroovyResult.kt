package io.oblevik.studio.app.console.dto

/** What a console script printed ([output]), the value it returned ([functionResult]) and its errors ([messages]). */
data class RunGroovyResult(
    val output: String,
    val messages: List<Message>,
    val functionResult: String,
    val success: Boolean
) {
    data class Message(
        val type: String,
        val text: String
    )
}
