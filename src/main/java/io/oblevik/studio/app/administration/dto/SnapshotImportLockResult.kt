/*
 * Describes one held snapshot-import lock: user, optional description, server and acquisition
 * time.
 */
package io.oblevik.studio.app.administration.dto

import java.util.Date

data class SnapshotImportLockResult(val username: String, val description: String?, val serverId: String, val acquireLockDate: Date)
