// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.runtime.function.groovy.shell

/** A function body compiled by Groovy: the script's file name and its main class. */
class CompiledGroovyFunction(val fileName: String, val compiled: Class<*>)
