package io.oblevik.studio.app.common.label

import java.util.Locale
import org.springframework.context.MessageSource
import org.springframework.stereotype.Component

/** The text of a label by its key, from the application's messages; the key itself where it has none. */
@Component
class LabelMessageFactory(private val messageSource: MessageSource) {

    fun create(key: String): String = messageSource.getMessage(key, null, key, Locale.getDefault()) ?: key
}
