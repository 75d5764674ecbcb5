// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.parameter.validator

class ParameterCodeNotUniqueException(val code: String) : IllegalArgumentException("Decision table $code already exists")
