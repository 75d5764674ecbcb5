// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.common.utils

/** Lets a running job be asked to stop. */
class JobStopper {
    @Volatile
    var isStopped: Boolean = false

    companion object {
        /** A stopper of a job that is to run to its end unless asked otherwise. */
        @JvmStatic
        fun working() = JobStopper()
    }
}
