/*
 * Signals a missing function, either by code alone or within one region version of a profile.
 */
package io.oblevik.studio.app.exception

/**
 * Both public constructors build their message here and pass a null cause.
 */
class FunctionNotFoundStudioException private constructor(message: String, cause: Throwable?) : RuntimeException(message, cause) {

    constructor(code: String) : this("Function $code not found", null)

    constructor(code: String, regionCode: String, version: String, profileCode: String) :
        this("Function $code not found in version $regionCode/$version of profile $profileCode", null)
}
