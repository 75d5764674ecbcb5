// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.exception.parameter

/** The region version of the aliases [codes] follows their master's: it is not changed on its own. */
class AliasRegionVersionChangeNotAllowedException(val codes: Set<String>) :
    RuntimeException("Region version of aliases $codes changes only with their master")
