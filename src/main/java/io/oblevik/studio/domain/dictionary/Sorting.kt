package io.oblevik.studio.domain.dictionary

/** Sort directions: "asc" or "desc", whatever way they were written; "" where none is given. */
object Sorting {
    fun normalize(direction: String): String = when (direction.lowercase()) {
        "asc", "ascending" -> "asc"
        "desc", "descending" -> "desc"
        else -> ""
    }
}
