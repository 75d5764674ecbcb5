package io.oblevik.studio.app.exception

/** The work session changed region versions whose edition is disabled ([editionDisabled]: region/version). */
class WorkSessionEditDisabledStudioException(workSessionId: Int, val editionDisabled: List<String>) :
    RuntimeException("Work session $workSessionId changes region versions whose edition is disabled: $editionDisabled")
