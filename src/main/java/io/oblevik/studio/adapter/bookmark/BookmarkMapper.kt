/*
 * Turns a stored ParameterFilterDto into a BookmarkResult. mapToBookmark first parses the DTO's
 * JSON filter text into a FilterDto with the shared objectMapper. It then hands that one parsed
 * object to each prepare function, which returns its filter shape, or null when that section is
 * missing from the JSON. The bookmark type comes from the DTO's boolean flags, not from the JSON.
 * Unknown element types, session operations or flag combinations raise exceptions, so one bad
 * value fails the whole mapping.
 */
package io.oblevik.studio.adapter.bookmark

import io.oblevik.core.mp.api.dto.ParameterFilterDto
import io.oblevik.studio.app.bookmark.dto.BookmarkElementType
import io.oblevik.studio.app.bookmark.dto.BookmarkResult
import io.oblevik.studio.app.bookmark.dto.BookmarkSessionOperation
import io.oblevik.studio.app.bookmark.dto.BookmarkType
import io.oblevik.studio.app.bookmark.dto.DecisionTableFilter
import io.oblevik.studio.app.bookmark.dto.DecisionTableListFilter
import io.oblevik.studio.app.bookmark.dto.DomainFilter
import io.oblevik.studio.app.bookmark.dto.FlowFilter
import io.oblevik.studio.app.bookmark.dto.FlowListFilter
import io.oblevik.studio.app.bookmark.dto.FunctionFilter
import io.oblevik.studio.app.bookmark.dto.FunctionListFilter
import io.oblevik.studio.app.bookmark.dto.WorkSessionListFilter
import java.text.SimpleDateFormat
import tools.jackson.databind.DeserializationFeature
import tools.jackson.databind.json.JsonMapper
import tools.jackson.module.kotlin.jacksonMapperBuilder
import tools.jackson.module.kotlin.readValue

object BookmarkMapper {

    fun mapToBookmark(dto : ParameterFilterDto) : BookmarkResult {

        // Parsed once and shared by all eight prepare calls below; a Jackson parse failure
        // surfaces here before any filter is built.
        val filterDto : FilterDto = getFilterDto(dto)

        // The id and ownerId are asserted with !!, so a DTO missing either throws a
        // NullPointerException; the arguments are positional and must follow the BookmarkResult
        // constructor order.
        return  dto.run{
            BookmarkResult(
                id!!,
                mapBookmarkType(dto),
                name,
                description,
                ownerId!!,
                prepareDomainFilter(filterDto),
                prepareDecisionTableFilter(filterDto),
                prepareFunctionFilter(filterDto),
                prepareFunctionListFilter(filterDto),
                prepareSessionListFilter(filterDto),
                prepareDecisionTableListFilter(filterDto),
                prepareFlowFilter(filterDto),
                prepareFlowListFilter(filterDto)
            )
        }

    }

    /**
     * Translates the element type names stored in session filters: PARAMETER maps to
     * DECISION_TABLE and DOMAIN_OBJECT to DOMAIN. Any other string, including a different casing,
     * throws IllegalStateException.
     */
    private fun mapTypeFromJson(type: String): BookmarkElementType {
        return when(type){
            "FUNCTION" -> BookmarkElementType.FUNCTION
            "DOMAIN_OBJECT" -> BookmarkElementType.DOMAIN
            "PARAMETER" -> BookmarkElementType.DECISION_TABLE
            "FLOW" -> BookmarkElementType.FLOW
            else ->
                throw IllegalStateException("Cannot match session element type: $type")
        }
    }

    /**
     * Missing list fields become empty lists, while includedOperators keeps only its first entry:
     * a list of two operators yields the first one, and an empty or absent list yields null.
     */
    private fun prepareDecisionTableListFilter(filter: FilterDto): DecisionTableListFilter? {
        val sp = filter.manyParameters
        if (sp != null) {
            return DecisionTableListFilter(
                sp.parameterName,
                sp.dateFrom,
                sp.dateTo,
                sp.includedLevels ?: emptyList(),
                sp.includedCategories ?: emptyList(),
                sp.includedRegVersions ?: emptyList(),
                sp.includedOperators?.getOrNull(0)
            )
        }
        return null
    }

    private fun prepareSessionListFilter(filter: FilterDto): WorkSessionListFilter? {
        val sf = filter.sessionFilter
        if (sf != null) {

            // Both mappings are strict: an unknown type throws IllegalStateException via
            // mapTypeFromJson, and valueOf throws IllegalArgumentException for a name that is not
            // a BookmarkSessionOperation constant.
            val types = sf.types?.map { mapTypeFromJson(it) } ?: emptyList()
            val operations = sf.operations?.map { BookmarkSessionOperation.valueOf(it) } ?: emptyList()

            return WorkSessionListFilter(
                sf.id,
                sf.status,
                sf.description,
                sf.code,
                types,
                operations,
                sf.userName,
                sf.startDateFrom,
                sf.startDateTo,
                sf.endDateFrom,
                sf.endDateTo
            )
        }
        return null
    }

    private fun prepareDecisionTableFilter(filter: FilterDto): DecisionTableFilter? {
        val sp = filter.singleParameter
        if (sp != null) {
            // A missing levelValues list becomes an empty list; each entry keeps its value and
            // only the code of its levelInfo.
            val values = mapLevelValues(sp.levelValues) ?: emptyList()
            return DecisionTableFilter(
                sp.parameterName,
                values
            )
        }
        return null
    }

    private fun mapLevelValues(levelValues: List<FilterDto.LevelValue>?): List<DecisionTableFilter.LevelValue>? {
        return levelValues?.map { vo -> DecisionTableFilter.LevelValue(vo.value, vo.levelInfo.code) }
    }

    private fun prepareDomainFilter(filter: FilterDto): DomainFilter? {
        val ns = filter.domainNode
        if (ns != null) {
            return DomainFilter(ns.id,
                ns.fullPath , ns.name,ns.nodePath)
        }
        return null
    }

    /**
     * Follows the same null rules as the decision-table list filter: absent lists become empty and
     * only the first operator is kept.
     */
    private fun prepareFunctionListFilter(filter: FilterDto): FunctionListFilter? {
        val sf = filter.manyFunctions
        if (sf != null) {
            return FunctionListFilter(
                sf.parameterName,
                sf.dateFrom,
                sf.dateTo,
                sf.functionBody,
                sf.includedTypes ?: emptyList(),
                sf.includedCategories ?: emptyList(),
                sf.includedRegVersions ?: emptyList(),
                sf.includedOperators?.getOrNull(0)
            )
        }
        return null
    }

    private fun prepareFlowListFilter(filter: FilterDto): FlowListFilter? {
        val sf = filter.manyFlows
        if (sf != null) {
            return FlowListFilter(
                sf.code,
                sf.dateFrom,
                sf.dateTo,
                sf.flowBody,
                sf.includedCategories ?: emptyList(),
                sf.includedRegVersions ?: emptyList(),
                sf.includedOperators?.getOrNull(0)
            )
        }
        return null
    }

    /**
     * A bare code string is enough for this filter and for the single-flow filter; no other JSON
     * field is read.
     */
    private fun prepareFunctionFilter(filter: FilterDto): FunctionFilter? {
        val sf = filter.singleFunctionCode
        if (sf != null) {
            return FunctionFilter(sf)
        }
        return null
    }

    private fun prepareFlowFilter(filter: FilterDto): FlowFilter? {
        val sf = filter.singleFlowCode
        if (sf != null) {
            return FlowFilter(sf)
        }
        return null
    }

    private fun mapBookmarkType(dto : ParameterFilterDto) : BookmarkType {

          // Flags are checked in this order and the first true one wins, so a DTO with both
          // isOneFunction and isFunctions set becomes FUNCTION; with no flag set the mapping
          // throws.
          return when {
                dto.isOneFunction -> BookmarkType.FUNCTION
                dto.isFunctions -> BookmarkType.FUNCTION_LIST
                dto.isOneParameter -> BookmarkType.DECISION_TABLE
                dto.isParameters -> BookmarkType.DECISION_TABLE_LIST
                dto.isDomain -> BookmarkType.DOMAIN
                dto.isSession -> BookmarkType.WORK_SESSION_LIST
                dto.isOneFlow -> BookmarkType.FLOW
                dto.isFlows -> BookmarkType.FLOW_LIST
                else ->
                    throw IllegalStateException("Cannot match bookmark type for ParameterFilter id ${dto.id}")
            }

    }

    private fun getFilterDto(dto : ParameterFilterDto) : FilterDto {

        // Relies on objectMapper ignoring unknown JSON properties, so extra fields in stored
        // filters do not break parsing.
        return objectMapper.readValue< FilterDto>(dto.filter)

    }

    /**
     * Dates in the filter JSON are read with the yyyy-MM-dd HH:mm:ss pattern; DATE_PATTERN is a
     * compile-time constant, so it is already available even though it is declared below.
     */
    private val objectMapper : JsonMapper = jacksonMapperBuilder()
        .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
        .defaultDateFormat(SimpleDateFormat(DATE_PATTERN))
        .build()


    private const val DATE_PATTERN = "yyyy-MM-dd HH:mm:ss"




}
