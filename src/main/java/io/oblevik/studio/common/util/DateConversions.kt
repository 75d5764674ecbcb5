/*
 * Extensions that convert Date to and from LocalDateTime through DateTimeUtils.
 */
package io.oblevik.studio.common.util

import io.oblevik.studio.common.util.date.DateTimeUtils
import java.time.LocalDateTime
import java.util.Date

fun Date.toLocalDateTime(): LocalDateTime = DateTimeUtils.toLocalDateTime(this)

fun LocalDateTime.toDate(): Date = DateTimeUtils.toDate(this)

/**
 * JvmName keeps this JVM signature apart from the non-null extension above; a null receiver
 * returns null.
 */
@JvmName("toLocalDateTimeOrNull")
fun Date?.toLocalDateTime(): LocalDateTime? = this?.let(DateTimeUtils::toLocalDateTime)

@JvmName("localDateTimeOf")
fun toLocalDateTime(date: Date?): LocalDateTime? = date?.toLocalDateTime()
