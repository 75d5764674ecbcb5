// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.exception.parameter

/** No decision table version has the id asked for. */
class ParameterNotFoundException(val id: Int) : IllegalArgumentException("No decision table $id")

class AiModelSourceNotFoundException(val id: Int) : RuntimeException("Decision table $id has no AI model")

/** Aliases change their region version only with their master. */
class AliasRegionVersionChangeNotAllowedException(val codes: Set<String>) :
    RuntimeException("Region version of aliases $codes may change only with their master")
