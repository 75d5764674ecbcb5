// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.api.dto.sxtd

class ContextTypeDto(val id: Int, val name: String, private val contextModel: Boolean) {

    fun isContextModel(): Boolean = contextModel
}
