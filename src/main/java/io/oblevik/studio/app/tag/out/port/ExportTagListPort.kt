/*
 * Port that produces the tag list export; it takes no input.
 */
package io.oblevik.studio.app.tag.out.port

import io.oblevik.studio.app.tag.dto.ExportTagListResult

interface ExportTagListPort {
    fun handle(): ExportTagListResult
}
