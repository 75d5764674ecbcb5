// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.runtime.core.datasource.snapshot

import java.util.MissingResourceException
import java.util.ResourceBundle

/** The engine's messages by key, from its `messages` bundle where one is on the class path; the key itself otherwise. */
object Messages {
    @JvmStatic
    fun message(key: String): String? =
        try { ResourceBundle.getBundle("messages").getString(key) } catch (e: MissingResourceException) { key }
}
