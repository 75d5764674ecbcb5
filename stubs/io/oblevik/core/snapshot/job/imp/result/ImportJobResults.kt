// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.snapshot.job.imp.result

import io.oblevik.core.imports.GeneralImportStatus
import io.oblevik.core.imports.ImportResult
import java.util.Optional

/** What importing one element kind of a snapshot did: each element's result and the counts. */
open class ImportJobResult<T : ImportResult>(
    val results: List<T>, private val deleted: Int = 0, val unpublishedChanges: List<String> = emptyList()
) {
    val importCounter: Int
        get() = results.count { it.importStatus == GeneralImportStatus.OK || it.importStatus == GeneralImportStatus.WARNING }

    val skippedCounter: Optional<Int>
        get() = Optional.of(results.count { it.importStatus == GeneralImportStatus.SKIPPED })

    val deletedCounter: Optional<Int>
        get() = Optional.of(deleted)

    val invalidCounter: Int
        get() = results.count { it.importStatus in INVALID }

    private companion object {
        val INVALID = setOf(GeneralImportStatus.WARNING, GeneralImportStatus.ERROR, GeneralImportStatus.VALIDATION)
    }
}

class ParameterJobResult(results: List<ImportResult>, deleted: Int) : ImportJobResult<ImportResult>(results, deleted)
class FunctionJobResult(results: List<ImportResult>, deleted: Int) : ImportJobResult<ImportResult>(results, deleted)
class FlowJobResult(results: List<ImportResult>, deleted: Int) : ImportJobResult<ImportResult>(results, deleted)
class ProfileJobResult(results: List<ImportResult>) : ImportJobResult<ImportResult>(results)
class TagJobResult(results: List<ImportResult>) : ImportJobResult<ImportResult>(results)
