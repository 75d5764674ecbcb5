package io.oblevik.studio.app.exception

class WorkSessionRejectFailedStudioException(val workSessionId: Int, message: String, cause: Throwable) :
    RuntimeException("Cannot reject work session $workSessionId: $message", cause)
