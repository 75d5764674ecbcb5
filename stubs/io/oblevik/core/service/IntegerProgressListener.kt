// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.service

/** Told how many steps of how many are done. */
interface IntegerProgressListener {
    fun nextStep(current: Int, overall: Int)

    /** Counts the steps of a process of [overall] steps (-1: unknown) and tells [listener] of each. */
    open class ProgressNotifier(private val listener: IntegerProgressListener, private val overall: Int) {
        private var current = 0

        fun next() = listener.nextStep(++current, overall)
    }
}

/** Logs each step. */
class BasicLoggerIntegerProgressListener : IntegerProgressListener {
    override fun nextStep(current: Int, overall: Int) {
        org.slf4j.LoggerFactory.getLogger(BasicLoggerIntegerProgressListener::class.java).debug("Step {} of {}", current, overall)
    }
}
