// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.api.dto.domain

import java.util.Date

/** A setting: the value of a parameter code in an area. The dates and the modifier are set when it is saved. */
class ConfigParamsDto {
    var id: Int? = null
    lateinit var area: String
    lateinit var paramCode: String
    lateinit var paramValue: String
    lateinit var createdDate: Date
    var modifiedBy: String? = null
    lateinit var modifiedDate: Date
}
