/*
 * Converts domain decision tables, and rename events, into ParameterDto objects for the core API.
 * Each public map creates a fresh ParameterDto and hands it to an extension map that fills it in
 * place and returns the same instance. The table overload copies scalar fields, takes query and
 * refresh settings from the optional ExternalSource, and delegates levels and sorting to the
 * nested mappers. Levels become DTO lists, and sorts are flattened into one text string.
 */
package io.oblevik.studio.adapter.decisiontables.mapper

import io.oblevik.core.mp.api.dto.InputLevelDto
import io.oblevik.core.mp.api.dto.OutputLevelDto
import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.category.TagDto
import io.oblevik.core.mp.api.dto.region.RegionDto
import io.oblevik.studio.app.decisiontables.out.port.RenameDecisionTableEvent
import io.oblevik.studio.common.util.date.DateTimeUtils
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.decisiontables.ExternalSource
import io.oblevik.studio.domain.decisiontables.InputLevel
import io.oblevik.studio.domain.decisiontables.OutputLevel
import io.oblevik.studio.domain.decisiontables.UserDefinedType

object ParameterDtoMapper {

    fun map(rename: RenameDecisionTableEvent) = ParameterDto().map(rename)

    /**
     * Only code is set, so a rename carries nothing but the new code.
     */
    fun ParameterDto.map(decisionTable: RenameDecisionTableEvent) = this.also {
        it.code = decisionTable.code
    }

    fun map(decisionTable: DecisionTable) = ParameterDto().map(decisionTable, null)

    fun map(decisionTable: DecisionTable, externalSource: ExternalSource?) = ParameterDto().map(decisionTable, externalSource)

    /**
     * Fields are written onto the receiver in place. Calling this on a DTO that already holds
     * levels adds the new levels after the existing ones.
     */
    fun ParameterDto.map(decisionTable: DecisionTable, externalSource: ExternalSource?) = this.also {
        // A null id leaves the DTO's existing id untouched instead of overwriting it with null.
        decisionTable.id?.let { id = it }
        code = decisionTable.code
        // A null, empty or blank name such as "  " all become NO_NAME_LABEL; any other name is
        // copied as is.
        label = decisionTable.name?.ifBlank { NO_NAME_LABEL } ?: NO_NAME_LABEL
        distinct = decisionTable.distinct
        description = decisionTable.description
        cacheable = decisionTable.inMemory
        matchRequired = decisionTable.matchRequired
        this.externalSource = decisionTable.externalSource
        externalInMemQuery = externalSource?.inMemoryQuery
        externalNonMemQuery = externalSource?.nonMemoryQuery
        // Without an external source, autoRefresh is false rather than null.
        autoRefresh = externalSource?.autoRefresh ?: false
        autoRefreshPeriod = externalSource?.autoRefreshPeriod
        externalDataSource = externalSource?.datasource
        aiModelSource = decisionTable.aiModelSource

        inputLevels.addAll(InputLevelDtoMapper.map(decisionTable))
        outputLevels.addAll(OutputMapper.map(decisionTable))
        sort = OutputMapper.mapSorts(decisionTable)
        masterName = decisionTable.masterName
        slave = decisionTable.alias
        // True only when the table is a UserDefinedType subtype.
        dictionary = decisionTable is UserDefinedType
        linkedParamId = decisionTable.linkedParamId
        lastUpdate = decisionTable.lastUpdate?.let { DateTimeUtils.toDate(it) }
        region = decisionTable.region?.let { RegionDto().apply {
            // A region whose code is null throws IllegalArgumentException here, so the whole
            // mapping fails.
            code = requireNotNull(it.code)
        } }
        // Each tag name becomes a TagDto, and null tags give an empty list.
        categories = decisionTable.tags?.map {
            TagDto().apply {
                name = it
            }
        } ?: listOf()
        profileCode = decisionTable.profileCode
    }

    object InputLevelDtoMapper {

        fun map(decisionTable: DecisionTable) = decisionTable.input.levels.map {
            InputLevelDto().mapToDto(it)
        }

        private fun InputLevelDto.mapToDto(inputLevel: InputLevel) = this.apply {
            code = inputLevel.code
            label = inputLevel.name
            type = inputLevel.type
            index = inputLevel.index
            source = inputLevel.source
            matcher = inputLevel.matcher
            reverseMatcher = inputLevel.reverseMatcher
            union = inputLevel.union
        }
    }

    object OutputMapper {

        fun map(decisionTable: DecisionTable) = decisionTable.output.levels.map {
            OutputLevelDto().mapToDto(it)
        }

        private fun OutputLevelDto.mapToDto(outputLevel: OutputLevel) = this.apply {
            code = outputLevel.code
            label = outputLevel.name
            type = outputLevel.type
            index = outputLevel.index
            external = outputLevel.blob
            array = outputLevel.array
        }

        /**
         * Each sort becomes space-separated words, and sorts are joined with ", ". For example,
         * code "price", direction "desc", language null, sensitive true and alphanumeric false
         * give "price desc sensitive": the null is dropped and the blank "" is filtered out.
         */
        fun mapSorts(decisionTable: DecisionTable) = decisionTable.output.sorts.map {
            listOfNotNull(
                    it.outputLevelCode,
                    it.orderDirection,
                    it.language,
                    if (it.sensitive) "sensitive" else "",
                    if (it.alphanumeric) "text" else ""
            ).filterNot { it.isBlank() }.joinToString(" ")
        }.joinToString()
    }

    /**
     * Fallback label used when a table has no usable name.
     */
    private const val NO_NAME_LABEL = "Description"
}
