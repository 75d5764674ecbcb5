package io.oblevik.studio.app.bookmark.dto

/** A saved bookmark: the filter of its [type] is set, the others are null. */
data class BookmarkResult(
    val id: Int,
    val type: BookmarkType,
    val name: String?,
    val description: String?,
    val ownerId: Int,
    val domainFilter: DomainFilter?,
    val decisionTableFilter: DecisionTableFilter?,
    val functionFilter: FunctionFilter?,
    val functionListFilter: FunctionListFilter?,
    val sessionListFilter: WorkSessionListFilter?,
    val decisionTableListFilter: DecisionTableListFilter?,
    val flowFilter: FlowFilter?,
    val flowListFilter: FlowListFilter?,
)
