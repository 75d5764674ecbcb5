/*
 * Signals, with a fixed message and code, that an action is refused while another snapshot import
 * runs, and keeps the original exception as the cause.
 */
package io.oblevik.studio.adapter.snapshot

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

internal class ImportSnapshotLockedException(exception: Exception) : StudioException(
    "Currently, a different snapshot is imported. Current action is unavailable until import is complete.",
    MessageCode.IMPORT_SNAPSHOT_LOCKED,
    exception
)
