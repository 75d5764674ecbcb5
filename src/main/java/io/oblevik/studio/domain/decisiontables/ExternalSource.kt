package io.oblevik.studio.domain.decisiontables

/** Where a decision table takes its rows from when they come from an outside database. */
data class ExternalSource(
    val externalInMemQuery: String?,
    val externalNonMemQuery: String?,
    val externalDataSource: String?,
    val autoRefresh: Boolean,
    val autoRefreshPeriod: String?,
) {
    val inMemoryQuery: String?
        get() = externalInMemQuery

    val nonMemoryQuery: String?
        get() = externalNonMemQuery

    val datasource: String?
        get() = externalDataSource
}
