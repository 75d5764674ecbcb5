/*
 * Port returning extracted data keyed by string, for an optional profile.
 */
package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.domain.extract.ExtractedData

interface GetDecisionTableExtractedDataPort {
    fun handle(profileCode: String?): Map<String, ExtractedData>
}
