/*
 * Builds a zip archive of functions whose first entry is an Excel workbook about them, followed by
 * one implementation file per function. The workbook creator runs once, and the error codes it
 * reports decide which function bodies get packed. The entries are then passed to ZipCreator, and
 * the result is returned as a byte array.
 */
package io.oblevik.studio.adapter.function.export

import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.core.mp.service.function.FunctionImplementationFilesUtil
import io.oblevik.studio.common.util.ZipCreator

class FunctionsZipCreator(private val functionsExcelCreator: FunctionsExcelCreator) {

    /**
     * For example, functions A, B and C with one error coded B give three entries: the workbook,
     * then A's file, then C's file.
     */
    fun create(functions: List<FunctionDto>) =
        createFunctionsMetadata(functions)
            .let { functionsMetadata ->
                filterValidFunctions(functions, functionsMetadata.second.errors)
                    .let { toZipEntries(functionsMetadata, it) }
                    .let { ZipCreator.create(it) }
                    .toByteArray()
            }

    private fun createFunctionsMetadata(functions: List<FunctionDto>) =
        functionsExcelCreator.filename to functionsExcelCreator.create(functions)

    private fun toZipEntries(functionsMetadata: Pair<String, FunctionExcelReport>, validFunctions: List<FunctionDto>) =
        listOf(toZipEntry(functionsMetadata)) + validFunctions.map { toZipEntry(it) }

    private fun toZipEntry(functionDto: FunctionDto) =
        ZipCreator.Entry(FunctionImplementationFilesUtil.getFileName(functionDto)) {
            // String.toByteArray without an argument encodes the body as UTF-8.
            write(functionDto.impl.body.toByteArray())
        }

    private fun toZipEntry(functionsMetadata: Pair<String, FunctionExcelReport>) =
        ZipCreator.Entry(functionsMetadata.first) {
            functionsMetadata.second.workbook.write(this)
        }

    /**
     * Matching is by code alone, so every function sharing an error's code is left out, and
     * duplicate error codes change nothing.
     */
    private fun filterValidFunctions(functions: List<FunctionDto>, errors: List<ExportFunctionError>) =
        functions.filterNot { getErrorCodes(errors).contains(it.code) }

    private fun getErrorCodes(errors: List<ExportFunctionError>) = errors.map { it.code }
}
