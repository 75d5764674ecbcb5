package io.oblevik.studio.app.exception

/** The work session's owner has a snapshot import running: the session may not be changed until it ends. */
class WorkSessionConcurrentSnapshotImportStudioException private constructor(workSessionId: Int, action: String) :
    RuntimeException("Cannot $action work session $workSessionId while its owner imports a snapshot") {

    companion object {
        fun forPublishing(workSessionId: Int) = WorkSessionConcurrentSnapshotImportStudioException(workSessionId, "publish")

        fun forRejecting(workSessionId: Int) = WorkSessionConcurrentSnapshotImportStudioException(workSessionId, "reject")

        fun forRejectingElement(workSessionId: Int) =
            WorkSessionConcurrentSnapshotImportStudioException(workSessionId, "remove elements from")
    }
}
