// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.worksession

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import org.springframework.stereotype.Component

/** Holds each user's open work session and the one bound to the running thread. */
@Component
class WorkSessionProvider {

    private val bound = ThreadLocal<Int?>()
    private val nextId = AtomicInteger()
    private val openByUser = ConcurrentHashMap<String, Int>()

    /** Sessions that may not be entered now (e.g. while they are published). */
    val locked: MutableSet<Int> = ConcurrentHashMap.newKeySet()

    var boundSessionId: Int?
        get() = bound.get()
        set(value) = bound.set(value)

    /** Runs [action] with [sessionId] bound to the thread (none where it is null), and unbinds it after. */
    fun <T> withBound(sessionId: Int?, action: () -> T): T {
        boundSessionId = sessionId
        try {
            return action()
        } finally {
            boundSessionId = null
        }
    }

    fun findOpenSession(user: String): Int? = openByUser[user]

    fun openSession(user: String): Int = openByUser.computeIfAbsent(user) { nextId.incrementAndGet() }

    fun ownerOf(sessionId: Int): String? = openByUser.entries.firstOrNull { it.value == sessionId }?.key

    /** The session is published or rejected: its user's next change opens a new one. */
    fun closeSession(sessionId: Int) {
        openByUser.values.remove(sessionId)
    }
}
