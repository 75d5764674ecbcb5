// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.worksession

class WorkSessionLockedException(val workSessionId: Int) : RuntimeException("Work session $workSessionId is locked")
