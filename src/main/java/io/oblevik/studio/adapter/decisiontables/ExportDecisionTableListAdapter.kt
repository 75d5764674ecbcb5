/*
 * Exports several decision tables into one zip archive. Each requested code is resolved under the
 * profile, the masters of slave tables are added, and each table becomes its own workbook entry. A
 * map filled in export order tells each table whether another table of the same matrix was already
 * exported, and passes that table's name on as the link.
 */
package io.oblevik.studio.adapter.decisiontables

import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.aimodelsource.AiModelSourceDto
import io.oblevik.core.mp.service.aimodelsource.AiModelSourceService
import io.oblevik.studio.adapter.core.function.PerspectiveProviderWrapper
import io.oblevik.studio.adapter.decisiontables.export.DecisionTableExportCreator
import io.oblevik.studio.app.decisiontables.out.port.ExportDecisionTableListEvent
import io.oblevik.studio.app.decisiontables.out.port.ExportDecisionTableListPort
import io.oblevik.studio.common.util.ZipCreator

class ExportDecisionTableListAdapter(
    private val perspectiveProviderWrapper: PerspectiveProviderWrapper,
    private val aiModelSourceService: AiModelSourceService,
    private val decisionTableExportCreator: DecisionTableExportCreator,
) : ExportDecisionTableListPort {

    override fun handle(event: ExportDecisionTableListEvent): ByteArray {
        val exportedTablesMap = mutableMapOf<Int, String>()
        // putIfAbsent returns the name already stored for this matrix id, or null the first time.
        // If table A (id 5) comes before B (linkedParamId 5), A is exported with null and B with
        // "A".
        val entries = getDecisionTablesToExport(event.codes, event.profileCode)
            .map { parameterDto ->
                val linkedTableName = exportedTablesMap.putIfAbsent(matrixId(parameterDto), parameterDto.name)
                createFileNameAndWorkbook(parameterDto, linkedTableName)
            }.map { toZipEntry(it) }
        return ZipCreator.create(entries).toByteArray()
    }

    private fun getDecisionTablesToExport(codes: Set<String>, profileCode: String): Set<ParameterDto> {
        val decisionTables = codes
            .map { code -> perspectiveProviderWrapper.getParameterOrThrow(code, profileCode) }
            .toSet()

        // Each slave also pulls in its master, looked up by masterName in the slave's own profile;
        // a slave without a masterName fails at requireNotNull. The set addition keeps the
        // requested tables first and drops equal duplicates.
        val aiModelSources = decisionTables
            .filter { it.isSlave }
            .map { perspectiveProviderWrapper.getParameterOrThrow(requireNotNull(it.masterName), it.profileCode) }
        return decisionTables + aiModelSources
    }

    private fun createFileNameAndWorkbook(parameterDto: ParameterDto, linkedTableName: String?): Pair<String, ByteArray> {
        val aiModelSource = when {
            // A missing stored source does not stop this export; a source holding only the
            // parameter is used instead.
            parameterDto.isAiModelSource -> aiModelSourceService
                .getAiModelSource(parameterDto.id)
                .orElse(AiModelSourceDto(parameterDto, null, null, null))
            else -> null
        }
        return decisionTableExportCreator.create(parameterDto, aiModelSource, linkedTableName).let {
            it.filename to it.content
        }
    }

    private fun toZipEntry(filenameAndContent: Pair<String, ByteArray>): ZipCreator.Entry {
        val (filename, content) = filenameAndContent
        return ZipCreator.Entry(filename) { write(content) }
    }

    /**
     * Linked tables and the table they point to share this key, so they meet in the same map slot.
     */
    private fun matrixId(parameterDto: ParameterDto): Int {
        return parameterDto.linkedParamId ?: parameterDto.id
    }

}
