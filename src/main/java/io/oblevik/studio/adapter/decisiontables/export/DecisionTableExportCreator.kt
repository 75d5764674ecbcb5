/*
 * Builds the downloadable export of a decision table, starting from a workbook made by
 * DecisionTableExcelCreator. With no AI model source, the workbook is returned alone as xlsx
 * bytes; with one, it is zipped together with the model file. Filenames come from
 * DecisionTableExportFilenameCreator.
 */
package io.oblevik.studio.adapter.decisiontables.export

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.aimodelsource.AiModelSourceDto
import io.oblevik.studio.adapter.decisiontables.export.DecisionTableExportFilenameCreator.Extension
import io.oblevik.studio.adapter.decisiontables.export.DecisionTableExportFilenameCreator.getFilename
import io.oblevik.studio.app.utils.WorkbookSerializer
import io.oblevik.studio.common.util.ZipCreator
import io.oblevik.studio.common.util.ZipCreator.Entry
import org.apache.poi.ss.usermodel.Workbook

class DecisionTableExportCreator(private val decisionTableExcelCreator: DecisionTableExcelCreator) {

    class Result(val filename: String, val content: ByteArray)

    fun getDecisionTableExcelCreator(): DecisionTableExcelCreator = decisionTableExcelCreator

    fun create(parameterDto: ParameterDto,
               aiModelSourceDto: AiModelSourceDto?,
               link: String? = null
    ): Result {
        val decisionTableExcel = decisionTableExcelCreator.create(parameterDto, aiModelSourceDto, link)
        // A non-null model source always yields a zip, even when it holds no model and the archive
        // contains only the workbook.
        return if (aiModelSourceDto != null) {
            val zip = ZipCreator.create(prepareEntries(parameterDto, decisionTableExcel, aiModelSourceDto))
            Result(
                getFilename(parameterDto, Extension.ZIP),
                zip.toByteArray()
            )
        } else Result(
            getFilename(parameterDto, Extension.XLSX),
            WorkbookSerializer.toByteArray(decisionTableExcel)
        )
    }

    private fun prepareEntries(
        parameterDto: ParameterDto,
        decisionTableExcel: Workbook,
        aiModelSourceDto: AiModelSourceDto
    ): MutableList<Entry> {
        val entries = mutableListOf(
            Entry(getFilename(parameterDto, Extension.XLSX)) {
                // The entry block has an output stream as its receiver, and Workbook.write fills
                // that stream with the xlsx bytes.
                decisionTableExcel.write(this) }
        )

        // The ONNX entry is added only when the source returns model bytes.
        aiModelSourceDto.model()?.let {
            entries.add(Entry(getFilename(parameterDto, Extension.ONNX)) {
                write(it)
            })
        }

        return entries
    }
}
