// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.runtime.engine.core.context

/** The context a rule is evaluated in; every function takes it as its first argument (`ctx`). */
class ParamContext
