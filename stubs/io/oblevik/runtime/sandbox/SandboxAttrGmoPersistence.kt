// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.runtime.sandbox

/** When an attribute's value is written to its GMO column. */
enum class SandboxAttrGmoPersistence { NEVER, ON_CHANGE, ALWAYS }
