package io.oblevik.studio.app.function.out.port

import io.oblevik.studio.domain.extract.ExtractedData

interface GetFunctionExtractedDataPort {
    /** The digest, region and profile of each function, by its code. */
    fun handle(profileCode: String?): Map<String, ExtractedData>
}
