/*
 * Imports functions read from an export into a profile and returns one status per function.
 */
package io.oblevik.studio.app.function.out.port

import io.oblevik.studio.app.function.dto.ImportMultipleFunctionsZipResult
import io.oblevik.studio.app.function.usecases.ImportedFunction

/**
 * The result holds one entry per imported function name, with its status and info.
 */
interface ImportFunctionsPort {
    fun handle(event: ImportFunctionsEvent): ImportMultipleFunctionsZipResult
}

/** Functions read from an export; those of [unauthorizedProfileCodes] are refused. */
data class ImportFunctionsEvent(
    val functions: List<ImportedFunction>,
    val profileCode: String?,
    val unauthorizedProfileCodes: Set<String?> = emptySet(),
)
