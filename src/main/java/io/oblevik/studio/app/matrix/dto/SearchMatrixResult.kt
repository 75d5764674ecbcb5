package io.oblevik.studio.app.matrix.dto

class SearchMatrixResult {
    /** A row: its id, its values (one per level) and whether the session changed it. */
    data class SearchMatrixEntryResult(val id: Int, val rows: List<String?>, val sessionChanged: Boolean)
}
