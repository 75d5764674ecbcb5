/*
 * Converts a core import status into the studio's domain ImportResult. Most counters and flags are
 * copied field by field. Per-file entries go through the nested FileStatusMapper, which delegates
 * phase and status to ImportPhaseMapper and ImportStatusMapper. Neither mapper keeps state, so
 * calls may come in any order.
 */
package io.oblevik.studio.adapter.domainconfiguration

import io.oblevik.core.imports.ImportStatus
import io.oblevik.studio.common.converters.ImportPhaseMapper
import io.oblevik.studio.common.converters.ImportStatusMapper
import io.oblevik.studio.domain.domainconfiguration.ImportResult

object ImportResultMapper {

    fun map(importStatus: ImportStatus): ImportResult {
        // Two fields are derived rather than copied. isImportExecuted is true only when
        // withPositiveValidation is above zero: 0 gives false and 3 gives true. hasWarnings comes
        // from calling hasWarnings() on the status.
        return ImportResult(
            warnings = importStatus.warnings,
            exception = importStatus.exception,
            isFinished = importStatus.isFinished,
            filesStatus = FileStatusMapper.map(importStatus.filesStatus),
            succeededCount = importStatus.succeededCount,
            skippedCount = importStatus.skippedCount,
            withPositiveValidation = importStatus.withPositiveValidation,
            isInterrupted = importStatus.isInterrupted,
            howManyToExecute = importStatus.howManyToExecute,
            howManyExecuted = importStatus.howManyExecuted,
            startRow = importStatus.startRow,
            currentFileRow = importStatus.currentFileRow,
            isSomethingWrong = importStatus.isSomethingWrong,
            totalCount = importStatus.totalCount,
            isImportExecuted = importStatus.withPositiveValidation > 0,
            hasWarnings = importStatus.hasWarnings(),
            errorsCount = importStatus.errorsCount
        )
    }

    object FileStatusMapper {

        /**
         * Keeps the order and size of the input, so an empty list maps to an empty list.
         */
        fun map(elements: List<ImportStatus.FileImportStatus>): List<ImportResult.GroupImportStatus> {
            return elements.map { map(it) }
        }

        fun map(element: ImportStatus.FileImportStatus): ImportResult.GroupImportStatus {
            return ImportResult.GroupImportStatus(
                filename = element.filename,
                code = element.code,
                isSucceed = element.isSucceed,
                faultCause = element.faultCause,
                faultInfo = element.faultInfo,
                phase = ImportPhaseMapper.map(element.phase),
                status = ImportStatusMapper.map(element.status)
            )
        }

    }

}
