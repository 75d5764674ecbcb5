// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.domain.mp.functions

/** The type of a formal argument of a function: a simple type, or a class named by its canonical name. */
enum class FunctionArgumentDataType { STRING, INTEGER, NUMBER, BOOLEAN, DATE, DATETIME, SPECIFIED_CLASS, EXTERNAL_CLASS }
