package io.oblevik.studio.domain.search

/** What a global search found, by category; [searchReachedLimit] where some category had more than it reports. */
data class SearchResult(
    val decisionTableEntries: List<Entry>,
    val decisionTableMatrixEntries: List<Entry>,
    val functionEntries: List<Entry>,
    val flowEntries: List<Entry>,
    val domainEntries: List<Entry>,
    val contextEntries: List<Entry>,
    val searchReachedLimit: Boolean,
) {
    /** One match: in which part ([element]) of which element ([location]), how often, and the matched text. */
    data class Entry(
        val element: OblevikSystemElement,
        val location: Location,
        val matchesCount: Int,
        val matchedValue: String?,
    ) {
        data class Location(val name: String?, val additionalInfo: String?)
    }
}
