package io.oblevik.studio.adapter.decisiontables

import io.oblevik.studio.adapter.common.exception.ExportExcelException
import java.util.concurrent.atomic.AtomicReference
import org.apache.poi.ss.usermodel.CellStyle
import org.apache.poi.ss.usermodel.Sheet
import pl.decerto.mpp.domain.mp.ParameterEntry
import pl.decerto.mpp.mp.api.dto.ParameterDto

internal class DecisionTableExcelCreatorCreateMatrixContentDoActionClosure(
    private val sheet: Sheet,
    private val currentRowNumber: AtomicReference<Int?>,
    private val parameterDto: ParameterDto,
    private val creator: DecisionTableExcelCreator,
    private val dataInputStyleSafe: CellStyle,
    private val dataInputStyle: CellStyle,
    private val dataOutputStyleSafe: CellStyle,
    private val dataOutputStyle: CellStyle,
) : (List<ParameterEntry>) -> Unit {
    override fun invoke(entries: List<ParameterEntry>) {
        runCatching {
            entries.forEach { entry ->
                val row = sheet.createRow(currentRowNumber.get()!!.also { currentRowNumber.set(it + 1) })
                parameterDto.allLevels.forEachIndexed { index, level ->
                    val cell = row.createCell(index)
                    val content = entry.getLevelValue(index)
                    cell.cellStyle = if (index < parameterDto.inputLevelCount) {
                        if (creator.shouldBeWrapped(content)) dataInputStyleSafe else dataInputStyle
                    } else {
                        if (creator.shouldBeWrapped(content)) dataOutputStyleSafe else dataOutputStyle
                    }
                    creator.setValue(cell, content)
                }
            }
        }.onFailure {
            DecisionTableExcelCreator.logger.error(it, DecisionTableExcelCreatorCreateMatrixContentDoActionClosure1x2x1)
            throw ExportExcelException(it.message!!)
        }
    }
}
