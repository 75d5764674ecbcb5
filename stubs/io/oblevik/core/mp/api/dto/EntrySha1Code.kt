// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.api.dto

/** A row of a decision table by its id and the SHA-1 of its values. */
class EntrySha1Code(private val id: Int, private val sha1Code: String) {
    fun id() = id
    fun sha1Code() = sha1Code
}
