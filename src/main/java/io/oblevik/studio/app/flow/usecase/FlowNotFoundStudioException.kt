/*
 * Signals a missing flow, looked up by code, by numeric id, or within one region version of a
 * profile.
 */
package io.oblevik.studio.app.flow.usecase

/**
 * Each public constructor builds its message and passes a null cause; for example code F, region
 * R1, version 2 and profile P give "version R1/2 of profile P".
 */
class FlowNotFoundStudioException private constructor(message: String, cause: Throwable?) : RuntimeException(message, cause) {

    constructor(code: String) : this("Flow $code not found", null)

    constructor(id: Int) : this("Flow $id not found", null)

    constructor(code: String, regionCode: String, version: String, profileCode: String) :
        this("Flow $code not found in version $regionCode/$version of profile $profileCode", null)
}
