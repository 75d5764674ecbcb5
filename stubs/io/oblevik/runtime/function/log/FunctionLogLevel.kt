// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.runtime.function.log

enum class FunctionLogLevel { NONE, ERROR, WARN, INFO, DEBUG, TRACE }
