/*
 * Turns a bookmark-creation event into a ParameterFilterDto whose filter field holds
 * pretty-printed JSON. mapToDto copies name, description and owner directly and hands the filter
 * text to prepareFilterJson, which picks one prepare function by the event's BookmarkType. Each
 * prepare function requires the filter matching that type and builds a FilterDto with eight
 * positional slots, filling exactly one and passing null for the other seven. The shared Jackson
 * mapper then serializes that FilterDto. The object keeps no mutable state of its own.
 */
package io.oblevik.studio.adapter.bookmark

import io.oblevik.core.mp.api.dto.ParameterFilterDto
import io.oblevik.studio.app.bookmark.dto.BookmarkElementType
import io.oblevik.studio.app.bookmark.dto.BookmarkType
import io.oblevik.studio.app.bookmark.dto.DecisionTableFilter
import io.oblevik.studio.app.bookmark.dto.DecisionTableListFilter
import io.oblevik.studio.app.bookmark.dto.DomainFilter
import io.oblevik.studio.app.bookmark.dto.FlowFilter
import io.oblevik.studio.app.bookmark.dto.FlowListFilter
import io.oblevik.studio.app.bookmark.dto.FunctionFilter
import io.oblevik.studio.app.bookmark.dto.FunctionListFilter
import io.oblevik.studio.app.bookmark.dto.WorkSessionListFilter
import io.oblevik.studio.app.bookmark.out.port.CreateBookmarkEvent

import java.text.SimpleDateFormat

import tools.jackson.databind.DeserializationFeature
import tools.jackson.databind.json.JsonMapper
import tools.jackson.module.kotlin.jacksonMapperBuilder

object ParameterFilterMapper {

    private const val DATE_PATTERN = "yyyy-MM-dd HH:mm:ss"
    /**
     * Built once and reused for every call. Its text date format is DATE_PATTERN: four-digit year,
     * month and day, then 24-hour hours, minutes and seconds.
     */
    private val objectMapper: JsonMapper = jacksonMapperBuilder()
        .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
        .defaultDateFormat(SimpleDateFormat(DATE_PATTERN))
        .build()
    /**
     * Every level taken from a decision-table bookmark gets these two flags, because the event
     * carries no per-level value for them.
     */
    private const val LEVEL_INFO_UNIQUE_DEFAULT = true
    private const val LEVEL_INFO_INPUT_LEVEL_DEFAULT = false

    /**
     * Only name, description, filter and owner are set, and any other ParameterFilterDto field
     * keeps what its no-argument constructor gives. If the filter matching event.type is null,
     * this throws IllegalArgumentException and returns no DTO.
     */
    fun mapToDto(event: CreateBookmarkEvent): ParameterFilterDto {
        val dto = ParameterFilterDto()
        dto.name = event.name
        dto.description = event.description
        dto.filter = prepareFilterJson(event)
        dto.owner = event.owner
        return dto
    }

    private fun prepareFilterJson(event: CreateBookmarkEvent): String {
        // The when has no else branch, so a new BookmarkType constant stops compilation until it
        // gets a branch here. Only the filter matching the type is read, and filters of other
        // types on the same event are ignored.
        val dto = when (event.type) {
            BookmarkType.DECISION_TABLE -> prepareDecisionTableJson(event.decisionTableFilter)
            BookmarkType.DECISION_TABLE_LIST -> prepareDecisionTableListJson(event.decisionTableListFilter)
            BookmarkType.FUNCTION -> prepareFunctionJson(event.functionFilter)
            BookmarkType.FLOW -> prepareFlowJson(event.flowFilter)
            BookmarkType.FLOW_LIST -> prepareFlowListJson(event.flowListFilter)
            BookmarkType.FUNCTION_LIST -> prepareFunctionListJson(event.functionListFilter)
            BookmarkType.DOMAIN -> prepareDomainJson(event.domainFilter)
            BookmarkType.WORK_SESSION_LIST -> prepareWorkSessionListJson(event.sessionListFilter)
        }
        // The stored filter text is indented, multi-line JSON rather than a compact single line.
        return objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(dto)
    }

    private fun prepareDecisionTableJson(decisionTableFilter: DecisionTableFilter?): FilterDto {
        // requireNotNull throws IllegalArgumentException when a DECISION_TABLE event lacks its
        // filter, and every other prepare function guards its own filter the same way.
        requireNotNull(decisionTableFilter)
        // The sixth slot carries a single decision table: its code plus its mapped level values.
        return FilterDto(
            null, null, null, null, null,
            FilterDto.SingleParameterDto(
                decisionTableFilter.code,
                mapLevelValues(decisionTableFilter.levelValues)
            ), null, null
        )
    }

    /**
     * Order is kept, and an empty list gives an empty list. Each level's code becomes a LevelInfo,
     * and its value is carried over unchanged.
     */
    private fun mapLevelValues(levelValues: List<DecisionTableFilter.LevelValue>): List<FilterDto.LevelValue> {
        return levelValues
            .map { levelValue ->
                FilterDto.LevelValue(
                    levelValue.value,
                    mapLevelInfo(levelValue.code)
                )
            }
    }

    /**
     * Example: code "REGION" gives LevelInfo("REGION", true, false), whatever the level's value
     * is.
     */
    private fun mapLevelInfo(code: String): FilterDto.LevelInfo {
        return FilterDto.LevelInfo(
            code,
            LEVEL_INFO_UNIQUE_DEFAULT,
            LEVEL_INFO_INPUT_LEVEL_DEFAULT
        )
    }

    private fun prepareDecisionTableListJson(decisionTableListFilter: DecisionTableListFilter?): FilterDto {
        requireNotNull(decisionTableListFilter)
        val code = decisionTableListFilter.code
        val publishDateFrom = decisionTableListFilter.publishDateFrom
        val publishDateTo = decisionTableListFilter.publishDateTo
        val levels = decisionTableListFilter.levels
        val tags = decisionTableListFilter.tags
        val regions = decisionTableListFilter.regions
        val modifiedBy = decisionTableListFilter.modifiedBy
        // The DTO takes a list of modifiers while the filter holds one, so "x" becomes ["x"]. A
        // missing modifier stays null instead of becoming an empty list.
        val modifiedByList: List<String>? = modifiedBy?.let { listOf(it) }
        // The eighth slot is used for searches over many decision tables.
        return FilterDto(
            null, null, null, null, null, null, null, FilterDto.ManyParametersDto(
                code,
                publishDateFrom,
                publishDateTo,
                levels,
                tags,
                regions,
                modifiedByList
            )
        )
    }

    private fun prepareFunctionJson(functionFilter: FunctionFilter?): FilterDto {
        requireNotNull(functionFilter)
        // A single-function bookmark stores only its code, in the fourth slot.
        return FilterDto(
            null, null, null,
            functionFilter.code, null, null, null, null
        )
    }

    private fun prepareFlowJson(flowFilter: FlowFilter?): FilterDto {
        requireNotNull(flowFilter)
        // This has the same shape as a function bookmark, but the code goes in the fifth slot.
        return FilterDto(
            null, null, null, null,
            flowFilter.code, null, null, null
        )
    }

    private fun prepareFunctionListJson(functionListFilter: FunctionListFilter?): FilterDto {
        requireNotNull(functionListFilter)
        val code = functionListFilter.code
        val publishDateFrom = functionListFilter.publishDateFrom
        val publishDateTo = functionListFilter.publishDateTo
        val functionBody = functionListFilter.functionBody
        val functionTypes = functionListFilter.types
        val tags = functionListFilter.tags
        val regions = functionListFilter.regions
        val modifiedBy = functionListFilter.modifiedBy
        // The modifier is wrapped the same way as in the decision-table list.
        val modifiedByList: List<String>? = modifiedBy?.let { listOf(it) }
        // The first slot is used for searches over many functions. Types are passed through as the
        // filter holds them, unlike work-session element types.
        return FilterDto(
            FilterDto.ManyFunctionDto(
                code,
                publishDateFrom,
                publishDateTo,
                functionBody,
                functionTypes,
                tags,
                regions,
                modifiedByList
            ), null, null, null, null, null, null, null
        )
    }

    private fun prepareFlowListJson(flowListFilter: FlowListFilter?): FilterDto {
        requireNotNull(flowListFilter)
        val code = flowListFilter.code
        val publishDateFrom = flowListFilter.publishDateFrom
        val publishDateTo = flowListFilter.publishDateTo
        val flowBody = flowListFilter.flowBody
        val tags = flowListFilter.tags
        val regions = flowListFilter.regions
        val modifiedBy = flowListFilter.modifiedBy
        val modifiedByList: List<String>? = modifiedBy?.let { listOf(it) }
        // The second slot is used for searches over many flows.
        return FilterDto(
            null, FilterDto.ManyFlowDto(
                code,
                publishDateFrom,
                publishDateTo,
                flowBody,
                tags,
                regions,
                modifiedByList
            ), null, null, null, null, null, null
        )
    }

    private fun prepareDomainJson(domainFilter: DomainFilter?): FilterDto {
        requireNotNull(domainFilter)
        // The third slot identifies one domain node by full path, id, name and node path.
        return FilterDto(
            null, null, FilterDto.DomainNodeDto(
                domainFilter.fullPath,
                domainFilter.id,
                domainFilter.name,
                domainFilter.nodePath
            ), null, null, null, null, null
        )
    }

    private fun prepareWorkSessionListJson(workSessionListFilter: WorkSessionListFilter?): FilterDto {
        requireNotNull(workSessionListFilter)
        val id = workSessionListFilter.id
        val code = workSessionListFilter.elementCode
        // Element types are renamed to the external strings from mapTypeToJson, so a
        // DECISION_TABLE entry is written as "PARAMETER". Operations are written by their names.
        val types = workSessionListFilter.elementTypes.map { m -> mapTypeToJson(m) }
        val operations = workSessionListFilter.operations.map { it.name }
        val userName = workSessionListFilter.userName
        val startDateFrom = workSessionListFilter.startDateFrom
        val startDateTo = workSessionListFilter.startDateTo
        val endDateFrom = workSessionListFilter.endDateFrom
        val endDateTo = workSessionListFilter.endDateTo
        val status = workSessionListFilter.status
        val description = workSessionListFilter.description

        // The seventh slot holds the session filter. Named arguments tie each value to its field,
        // unlike the positional calls above.
        return FilterDto(
            null, null, null, null, null, null,
            FilterDto.SessionFilterDto(
                id = id,
                code = code,
                types = types,
                operations = operations,
                userName = userName,
                startDateFrom = startDateFrom,
                startDateTo = startDateTo,
                endDateFrom = endDateFrom,
                endDateTo = endDateTo,
                status = status,
                description = description
            ), null
        )
    }

    /**
     * Because this when has no else branch, a new BookmarkElementType constant must get a string
     * here before the code compiles. DECISION_TABLE and DOMAIN are the two whose strings differ
     * from the constant name.
     */
    private fun mapTypeToJson(type: BookmarkElementType): String {
        return when (type) {
            BookmarkElementType.DECISION_TABLE -> "PARAMETER"
            BookmarkElementType.FUNCTION -> "FUNCTION"
            BookmarkElementType.DOMAIN -> "DOMAIN_OBJECT"
            BookmarkElementType.FLOW -> "FLOW"
        }
    }
}
