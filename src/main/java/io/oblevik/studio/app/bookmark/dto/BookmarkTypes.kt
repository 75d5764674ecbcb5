package io.oblevik.studio.app.bookmark.dto

/** What a bookmark opens: one element or a filtered list. */
enum class BookmarkType {
    DECISION_TABLE, DECISION_TABLE_LIST, FUNCTION, FUNCTION_LIST, FLOW, FLOW_LIST, DOMAIN, WORK_SESSION_LIST
}

/** The kinds of elements a work session list may be filtered by. */
enum class BookmarkElementType { DECISION_TABLE, FUNCTION, DOMAIN, FLOW }

/** The operations on elements a work session list may be filtered by. */
enum class BookmarkSessionOperation { CREATE, UPDATE, DELETE, ATTACH, DETACH, RENAME }
