package io.oblevik.studio.app.grant

/** Gives the engine's messages about missing rights to an element the studio's wording; other messages stay as they are. */
object MissingRightsMessageAliaser {
    private val MISSING_RIGHTS = Regex("(?i)^(no|missing) (write |read )?rights?\\b.*")
    private const val ALIAS = "You have no rights to this element."

    fun alias(message: String?): String? = message?.let { if (MISSING_RIGHTS.matches(it)) ALIAS else it }
}
