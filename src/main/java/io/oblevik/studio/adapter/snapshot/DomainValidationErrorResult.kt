/*
 * An import result that carries a general import status plus a level string.
 */
package io.oblevik.studio.adapter.snapshot

import io.oblevik.core.imports.GeneralImportStatus
import io.oblevik.core.imports.ImportResult

class DomainValidationErrorResult(importStatus: GeneralImportStatus, val level: String) : ImportResult(importStatus) {

}
