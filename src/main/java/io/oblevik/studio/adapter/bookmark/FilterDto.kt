/*
 * Holds a bookmark filter as eight optional slots, each a nested DTO or a plain code string, and
 * Jackson writes out only the slots that are non-null. The nested classes carry the criteria: date
 * bounds, lists of included values, and parameter values tied to level metadata.
 */
package io.oblevik.studio.adapter.bookmark

import com.fasterxml.jackson.annotation.JsonInclude
import java.time.LocalDate

/**
 * JSON-сериализуемое представление фильтра бэкмарка.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
data class FilterDto(
    val manyFunctions: ManyFunctionDto? = null,
    val manyFlows: ManyFlowDto? = null,
    val domainNode: DomainNodeDto? = null,
    val singleFunctionCode: String? = null,
    val singleFlowCode: String? = null,
    val singleParameter: SingleParameterDto? = null,
    val sessionFilter: SessionFilterDto? = null,
    val manyParameters: ManyParametersDto? = null
) {
    /**
     * The NON_NULL rule is placed only on FilterDto, so null fields in this and the other nested
     * classes are still written to JSON unless the mapper is configured otherwise.
     */
    data class ManyFunctionDto(
        val parameterName: String?,
        val dateFrom: LocalDate?,
        val dateTo: LocalDate?,
        val functionBody: String?,
        val includedTypes: List<String>?,
        val includedCategories: List<String>?,
        val includedRegVersions: List<String>?,
        val includedOperators: List<String>?
    )

    data class ManyFlowDto(
        val code: String?,
        val dateFrom: LocalDate?,
        val dateTo: LocalDate?,
        val flowBody: String?,
        val includedCategories: List<String>?,
        val includedRegVersions: List<String>?,
        val includedOperators: List<String>?
    )

    /**
     * Unlike the other nested DTOs, fullPath, name and nodePath are non-nullable, so a
     * DomainNodeDto cannot be built without them; only id may be null.
     */
    data class DomainNodeDto(
        val fullPath: String,
        val id: Int?,
        val name: String,
        val nodePath: String
    )

    /**
     * Pairs one required parameter name with optional level values; each LevelValue links a string
     * value to the LevelInfo of its level.
     */
    data class SingleParameterDto(
        val parameterName: String,
        val levelValues: List<LevelValue>?
    )

    data class LevelValue(
        val value: String,
        val levelInfo: LevelInfo
    )

    data class LevelInfo(
        val code: String,
        val unique: Boolean,
        val inputLevel: Boolean
    )

    /**
     * Start and end dates each get their own pair of bounds, and every bound may be null.
     */
    data class SessionFilterDto(
        val id: Int?,
        val code: String?,
        val types: List<String>?,
        val operations: List<String>?,
        val userName: String?,
        val startDateFrom: LocalDate?,
        val startDateTo: LocalDate?,
        val endDateFrom: LocalDate?,
        val endDateTo: LocalDate?,
        val status: String?,
        val description: String?
    )

    data class ManyParametersDto(
        val parameterName: String?,
        val dateFrom: LocalDate?,
        val dateTo: LocalDate?,
        val includedLevels: List<String>?,
        val includedCategories: List<String>?,
        val includedRegVersions: List<String>?,
        val includedOperators: List<String>?
    )
}
