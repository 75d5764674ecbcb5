// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.exception.domain

class DomainElementNotFoundException(path: String, profileCode: String) :
    RuntimeException("Domain element $path not found in profile $profileCode")
