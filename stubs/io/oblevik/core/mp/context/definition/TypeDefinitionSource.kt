// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.context.definition

enum class TypeDefinitionSource { SMART_PARAM, SANDBOX_DEFINITION }
