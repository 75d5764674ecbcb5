/*
 * Describes one work-session lock: session id, server and acquisition time.
 */
package io.oblevik.studio.app.administration.dto

import java.util.Date

data class WorkSessionLockResult(val workSessionId: Int, val serverId: String, val acquireLockDate: Date)
