// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.utils

import org.springframework.data.domain.Page
import org.springframework.data.domain.PageImpl
import org.springframework.data.domain.Pageable

/** The part of [all] that [pageable] asks for (all of it where it is unpaged). */
fun <T> slice(all: List<T>, pageable: Pageable): List<T> {
    if (pageable.isUnpaged) return all
    val from = minOf(pageable.offset, all.size.toLong()).toInt()
    return all.subList(from, minOf(all.size.toLong(), from.toLong() + pageable.pageSize).toInt())
}

/** That part as a page of [all]. */
fun <T : Any> page(all: List<T>, pageable: Pageable): Page<T> = PageImpl(slice(all, pageable), pageable, all.size.toLong())
