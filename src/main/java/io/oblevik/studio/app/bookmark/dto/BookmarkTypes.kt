package io.oblevik.studio.app.bookmark.dto

import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.commons.Operation

/** What a bookmark opens: one element or a filtered list. */
enum class BookmarkType {
    DECISION_TABLE, DECISION_TABLE_LIST, FUNCTION, FUNCTION_LIST, FLOW, FLOW_LIST, DOMAIN, WORK_SESSION_LIST
}

/** The kinds of elements a work session list may be filtered by. */
typealias BookmarkElementType = ElementType

/** The operations on elements a work session list may be filtered by. */
typealias BookmarkSessionOperation = Operation
