// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.context.form

/** The attribute found at a context path ([code]). */
class FormProperty(val code: String, val description: String?)
