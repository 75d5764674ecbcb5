/*
 * User history entry: a time and a result as text.
 */
package io.oblevik.studio.domain.user

import java.time.LocalDateTime

data class UserHistoryEvent(val date: LocalDateTime, val result: String)
