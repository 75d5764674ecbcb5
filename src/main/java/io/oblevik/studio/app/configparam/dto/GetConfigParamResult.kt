/*
 * One stored configuration parameter: area, code, value, and when it was created and last
 * modified.
 */
package io.oblevik.studio.app.configparam.dto

import java.time.LocalDateTime

data class GetConfigParamResult(
    val area: String,
    val paramCode: String,
    val paramValue: String,
    val createdDate: LocalDateTime,
    val modifiedBy: String?,
    val modifiedDate: LocalDateTime,
)
