/*
 * Unchecked exception for a missing decision table, whose message names a code, a region version
 * or a history element.
 */
package io.oblevik.studio.app.decisiontables.usecase

class DecisionTableNotFoundStudioException private constructor(message: String, cause: Throwable?) : RuntimeException(message, cause) {

    constructor(code: String) : this("Decision table $code not found", null)

    constructor(code: String, regionCode: String, version: String, profileCode: String) :
        this("Decision table $code not found in version $regionCode/$version of profile $profileCode", null)

    /**
     * Among the public constructors, only this one passes a cause on, and that cause defaults to
     * null.
     */
    constructor(id: Int, code: String, cause: Throwable? = null) : this("Decision table $code (history element $id) not found", cause)
}
