// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.context.definition

import java.util.Date

/** The context definition of one profile (its [name] is the profile code): the types defined in it. */
class SandboxTypesDefinition(val name: String, val description: String?) {

    val definedTypes: MutableList<SandboxType> = mutableListOf()

    var modifiedDate: Date = Date()
}
