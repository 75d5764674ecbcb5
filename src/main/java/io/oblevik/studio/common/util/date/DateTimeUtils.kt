package io.oblevik.studio.common.util.date

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Date

/** Conversions between the engine's [Date]s and the studio's java.time values, in the system time zone. */
object DateTimeUtils {

    fun toLocalDateTime(date: Date): LocalDateTime = LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault())

    fun toLocalDate(date: Date): LocalDate = toLocalDateTime(date).toLocalDate()

    fun toDate(dateTime: LocalDateTime): Date = Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant())
}
