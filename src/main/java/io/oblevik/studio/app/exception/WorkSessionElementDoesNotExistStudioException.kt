package io.oblevik.studio.app.exception

class WorkSessionElementDoesNotExistStudioException(val workSessionElementId: Int, val workSessionId: Int) :
    RuntimeException("Work session element $workSessionElementId does not exist in work session $workSessionId")
