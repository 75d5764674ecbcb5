package io.oblevik.studio.domain.decisiontables

import io.oblevik.studio.domain.region.RegionHeader
import java.time.LocalDateTime

/** A decision table: its definition (levels, sorts, tags, region) without its rows. */
open class DecisionTable(
    val code: String,
    val id: Int? = null,
    val label: String? = null,
    val description: String? = null,
    val isMatchRequired: Boolean = false,
    val isDistinct: Boolean = false,
    val isCacheable: Boolean = false,
    val isExternalSource: Boolean = false,
    val isAiModelSource: Boolean = false,
    val lastUpdate: LocalDateTime? = null,
    val input: Input = Input(emptyList()),
    val output: Output = Output(emptyList(), emptyList()),
    val isSlave: Boolean = false,
    val masterName: String? = null,
    val aliases: List<String> = emptyList(),
    val tags: Set<String>? = null,
    val isHead: Boolean? = null,
    val profileCode: String? = null,
    val linkedParamId: Int? = null,
    val regionHeader: RegionHeader? = null,
) {
    /** The level codes of the master of an alias. */
    var masterLevels: List<String>? = null

    val name: String?
        get() = label

    val distinct: Boolean
        get() = isDistinct

    val inMemory: Boolean
        get() = isCacheable

    val matchRequired: Boolean
        get() = isMatchRequired

    val externalSource: Boolean
        get() = isExternalSource

    val aiModelSource: Boolean
        get() = isAiModelSource

    /** Whether the table is an alias of [masterName] (it reads the master's rows). */
    val alias: Boolean
        get() = isSlave

    val region: RegionHeader?
        get() = regionHeader
}

/** A dictionary: a decision table of output levels only, that other tables use as a type. */
class UserDefinedType(
    code: String,
    id: Int? = null,
    label: String? = null,
    description: String? = null,
    isDistinct: Boolean = false,
    lastUpdate: LocalDateTime? = null,
    tags: Set<String>? = null,
    output: Output = Output(emptyList(), emptyList()),
    isHead: Boolean? = null,
    profileCode: String? = null,
) : DecisionTable(
    code = code, id = id, label = label, description = description, isDistinct = isDistinct, lastUpdate = lastUpdate,
    tags = tags, output = output, isHead = isHead, profileCode = profileCode,
)

data class Input(val levels: List<InputLevel>)

data class Output(val outputLevel: List<OutputLevel>, val sort: List<Sort>) {
    val levels: List<OutputLevel>
        get() = outputLevel

    val sorts: List<Sort>
        get() = sort
}

data class InputLevel(
    val id: Int = 0,
    val code: String,
    val label: String? = null,
    val type: String? = null,
    val index: Int = 0,
    val source: String? = null,
    val matcher: String? = null,
    val isReverseMatcher: Boolean = false,
    val isUnion: Boolean = false,
) {
    val name: String?
        get() = label

    val reverseMatcher: Boolean
        get() = isReverseMatcher

    val union: Boolean
        get() = isUnion
}

data class OutputLevel(
    val id: Int = 0,
    val code: String,
    val label: String? = null,
    val type: String? = null,
    val index: Int = 0,
    val isExternal: Boolean = false,
    val isArray: Boolean = false,
) {
    val name: String?
        get() = label

    /** Whether the values are kept outside the table (large values). */
    val blob: Boolean
        get() = isExternal

    val array: Boolean
        get() = isArray
}

/** How the results of a table are sorted by one output level. */
data class Sort(
    val idx: Int,
    val field: String,
    val dir: String,
    val lang: String,
    val sensitive: Boolean,
    val alphanumeric: Boolean,
) {
    val outputLevelCode: String
        get() = this.field

    val orderDirection: String
        get() = dir

    val language: String
        get() = lang
}
