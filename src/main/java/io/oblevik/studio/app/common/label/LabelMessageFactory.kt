package io.oblevik.studio.app.common.label

import org.springframework.context.MessageSource
import org.springframework.context.i18n.LocaleContextHolder
import org.springframework.stereotype.Component

/** The text of a label (sheet names, headers, summaries) in the current locale; the key itself where none is defined. */
@Component
class LabelMessageFactory(private val messageSource: MessageSource) {

    fun create(key: String): String = messageSource.getMessage(key, null, key, LocaleContextHolder.getLocale()) ?: key
}
