// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.globalsearch

import io.oblevik.core.mp.api.dto.search.global.GlobalSearchEntryDto
import io.oblevik.core.mp.search.global.entry.GlobalSearchEntry
import org.springframework.stereotype.Service

/** Turns a found entry into what the user is shown: of a value of many lines, the line where the search matched. */
@Service
class GlobalSearchEntryResolver {

    fun resolveEntry(entry: GlobalSearchEntry, searchPhrase: String): GlobalSearchEntryDto = GlobalSearchEntryDto(
        entry.category, entry.element, GlobalSearchEntryDto.NameWrapper(entry.name, entry.additionalInfo), entry.matchesCount,
        entry.matchedLine?.trim() ?: entry.value
    )
}
