// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.context.definition

import io.oblevik.runtime.sandbox.SandboxAttrGmoPersistence

class SandboxAttribute(val name: String, val dataType: SandboxAttributeDataType, val description: String?) {

    var isMultivalue: Boolean = false

    var gmoColumnName: String? = null

    var gmoPersistence: SandboxAttrGmoPersistence = SandboxAttrGmoPersistence.NEVER

    /** The attribute's data type, under the name older callers read it by. */
    val type: SandboxAttributeDataType
        get() = dataType
}
