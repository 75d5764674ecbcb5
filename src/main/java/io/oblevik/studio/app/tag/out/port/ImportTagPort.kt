/*
 * Port that imports one tag per call and returns a TagImportResult for it.
 */
package io.oblevik.studio.app.tag.out.port

import io.oblevik.studio.domain.tag.Tag
import io.oblevik.studio.domain.tag.TagImportResult

interface ImportTagPort {
    fun handle(event: ImportTagEvent): TagImportResult
}

data class ImportTagEvent(val tag: Tag)
