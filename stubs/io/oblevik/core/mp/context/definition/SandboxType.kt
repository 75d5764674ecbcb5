// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.context.definition

import java.util.Date

/** A context type; the one that [isContextModel] is the root of its definition. [id] is given when it is first saved. */
class SandboxType(var name: String, var description: String?) {

    var id: Int? = null

    lateinit var definition: SandboxTypesDefinition

    var isContextModel: Boolean = false

    var gmoTableName: String? = null

    var modifiedDate: Date = Date()

    val definedAttributes: MutableList<SandboxAttribute> = mutableListOf()

    fun addAttribute(attribute: SandboxAttribute) {
        definedAttributes.add(attribute)
    }
}
