/*
 * Collects global search callbacks for one phrase into a single SearchResult. Each found entry is
 * resolved together with the phrase into a DTO and filed into the list for its category. Errors
 * and limit hits are logged and recorded on the same result, while end events are only logged. The
 * result is created once and changed in place, so reusing a listener would mix entries from later
 * searches into earlier ones.
 */
package io.oblevik.studio.adapter.core.search

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.core.mp.search.global.configuration.GlobalSearchCategory
import io.oblevik.core.mp.search.global.entry.GlobalSearchEntry
import io.oblevik.core.mp.service.globalsearch.GlobalSearchEntryResolver

class DefaultStudioSearchListener(
    private val resolver: GlobalSearchEntryResolver,
    private val searchPhrase: String
) : StudioSearchListener {

    private val logger = KotlinLogging.logger {}
    /**
     * searchResult hands out this same instance, so anyone holding it sees entries added
     * afterwards.
     */
    private val result = StudioSearchListener.SearchResult()

    override val searchResult: StudioSearchListener.SearchResult
        get() = result

    override fun entryFound(entry: GlobalSearchEntry?) {
        // A null entry is logged and skipped instead of failing.
        if (entry == null) {
            logger.warn { "Search listener received null entry!" }
        } else {
            logger.debug { "Received entry: $entry" }
            val dto = resolver.resolveEntry(entry, searchPhrase)
            // For example, PARAMETER goes to decisionTableEntries and PARAMETER_MATRIX to
            // decisionTableMatrixEntries; a null category from the resolver throws, aborting this
            // callback.
            when (dto.category) {
                null -> throw IllegalArgumentException("Category cannot be null!")
                GlobalSearchCategory.PARAMETER -> result.decisionTableEntries.add(dto)
                GlobalSearchCategory.PARAMETER_MATRIX -> result.decisionTableMatrixEntries.add(dto)
                GlobalSearchCategory.FUNCTION -> result.functionEntries.add(dto)
                GlobalSearchCategory.FLOW -> result.flowEntries.add(dto)
                GlobalSearchCategory.DOMAIN -> result.domainEntries.add(dto)
                GlobalSearchCategory.CONTEXT -> result.contextEntries.add(dto)
            }
        }
    }

    override fun categorySearchEnded(globalSearchJobId: Int, category: GlobalSearchCategory?, entriesFound: Int) {
        logger.debug { "Category search ended. globalSearchJobId: $globalSearchJobId category: $category, entriesFound: $entriesFound" }
    }

    override fun globalSearchEnded(globalSearchJobId: Int) {
        logger.debug { "Global search ended. globalSearchJobId: $globalSearchJobId" }
    }

    override fun globalSearchError(globalSearchJobId: String?) {
        logger.warn { "Global search error! globalSearchJobId: $globalSearchJobId" }
        // Here the job id is a nullable String, unlike the Int ids of the other callbacks, and it
        // is stored as given.
        result.globalSearchErrors.add(StudioSearchListener.GlobalSearchError(globalSearchJobId))
    }

    override fun categorySearchError(globalSearchJobId: Int, category: GlobalSearchCategory?, errorMessage: String?) {
        logger.warn { "Category search error! globalSearchJobId: $globalSearchJobId category: $category errorMessage: $errorMessage" }
        // Keeps only the category's name, so a null category is recorded as null.
        result.categorySearchErrors.add(StudioSearchListener.CategorySearchError(globalSearchJobId, category?.name, errorMessage))
    }

    override fun categorySearchReachedLimit(globalSearchJobId: Int, category: GlobalSearchCategory?, limit: Int) {
        logger.warn { "Category search reached limit! globalSearchJobId: $globalSearchJobId category: $category limit: $limit" }
        // Only a flag is set; the category and limit are logged, not kept.
        result.markSearchReachedLimit()
    }
}
