package io.oblevik.studio.app.common

import io.github.oshai.kotlinlogging.KLogger

/** Runs a block and logs (at debug) how long it took. */
object Timer {

    fun <T> log(logger: KLogger, name: String, block: () -> T): T {
        val start = System.nanoTime()
        try {
            return block()
        } finally {
            logger.debug { "$name took ${(System.nanoTime() - start) / 1_000_000} ms" }
        }
    }
}
