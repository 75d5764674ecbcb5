package io.oblevik.studio.adapter.decisiontables.export

import io.oblevik.studio.adapter.common.exception.ExportExcelException
import java.util.concurrent.atomic.AtomicReference
import org.apache.poi.ss.usermodel.CellStyle
import org.apache.poi.ss.usermodel.Sheet
import pl.decerto.mpp.domain.mp.ParameterEntry
import pl.decerto.mpp.mp.api.dto.ParameterDto

internal class DecisionTableExcelCreatorCreateMatrixContentDoActionClosure(
    val sheet: Sheet,
    val currentRowNumber: AtomicReference<Int?>,
    val parameterDto: ParameterDto,
    val creator: DecisionTableExcelCreator,
    val inputCellStyleSafe: CellStyle,
    val inputCellStyle: CellStyle,
    val outputCellStyleSafe: CellStyle,
    val outputCellStyle: CellStyle
) : (List<ParameterEntry>) -> Unit {
    override fun invoke(entries: List<ParameterEntry>) {
        runCatching {
            entries.forEach { parameterEntryDto ->
                val rowNumber = currentRowNumber.get()!!
                currentRowNumber.set(rowNumber + 1)
                var row = sheet.createRow(rowNumber)

                parameterDto.allLevels.forEachIndexed { columnIndex, _ ->
                    val cell = row.createCell(columnIndex)
                    val value = parameterEntryDto.getLevelValue(columnIndex)

                    if (columnIndex < parameterDto.inputLevelCount) {
                        cell.cellStyle = if (creator.shouldBeWrapped(value)) inputCellStyleSafe else inputCellStyle
                    } else {
                        cell.cellStyle = if (creator.shouldBeWrapped(value)) outputCellStyleSafe else outputCellStyle
                    }

                    creator.setValue(cell, value)
                }
            }
        }.onFailure {
            DecisionTableExcelCreator.logger.error(it) { "The file cannot be exported" }
            throw ExportExcelException(it.message!!)
        }
    }
}
