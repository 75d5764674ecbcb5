/*
 * Tests the two suggestion ports in several locales. One port returns completion suggestions
 * grouped by the prefix they follow, such as "util.", with descriptions in the requested locale,
 * and refuses a locale that has none. The other lists the util functions with their call syntax
 * and allows a null description. Both ports are injected through the constructor.
 */
package io.oblevik.studio.adapter.suggestion

import io.oblevik.runtime.builtin.executor.UtilFunctionSuggestion
import io.oblevik.studio.StudioApplication
import io.oblevik.studio.adapter.core.suggestions.exception.SuggestionDescriptionNotFoundException
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.suggestions.out.port.GetSuggestionsPort
import io.oblevik.studio.app.suggestions.out.port.GetUtilSuggestionPort
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import java.util.Locale

@SpringBootTest(classes = [StudioApplication::class])
class SuggestionsAdapterTest(
    @param:Autowired private val getSuggestionsPort: GetSuggestionsPort,
    @param:Autowired private val getUtilSuggestionPort: GetUtilSuggestionPort,
) {

    @Test
    fun `suggestions after a prefix are described in the asked locale`() {
        val english = getSuggestionsPort.handle(Locale.UK).suggestions.getValue("util.")
        val polish = getSuggestionsPort.handle(Locale.forLanguageTag("pl")).suggestions.getValue("util.")

        // The entry is found by its display text; its value carries the "util." prefix.
        val round = english.single { it.display == "round(value, scale)" }
        assertEquals("util.round(value, scale)", round.value)
        assertTrue(round.description.startsWith("Rounds"), round.description)
        // Both locales give the same values in the same order.
        assertEquals(english.map { it.value }, polish.map { it.value })
        // No suggestion object is equal across the two locales, because the descriptions differ.
        assertTrue(polish.none { it in english }, polish.toString())
    }

    @Test
    fun `a locale without descriptions is refused`() {
        // German has no descriptions, so the whole request fails instead of returning suggestions
        // without text.
        val e = assertThrows<SuggestionDescriptionNotFoundException> { getSuggestionsPort.handle(Locale.GERMAN) }

        assertEquals(MessageCode.SUGGESTION_DESCRIPTION_NOT_FOUND, e.messageCode)
        // The message argument names the prefix whose descriptions are missing.
        assertEquals(listOf("util."), e.messageArgs.toList())
    }

    @Test
    fun `util functions are listed with their call and a description where the locale has one`() {
        val polish = getUtilSuggestionPort.handle(Locale.forLanguageTag("pl"))
        // Unlike the other port, German does not fail here: the same functions are listed, each
        // with a null description.
        val german = getUtilSuggestionPort.handle(Locale.GERMAN)

        assertTrue(UtilFunctionSuggestion("daysBetween", "util.daysBetween(from, to)", "Liczy dni od pierwszej daty do drugiej.") in polish)
        assertEquals(polish.map { it.syntax }, german.map { it.syntax })
        german.forEach { assertNull(it.description) }
    }
}
