// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.api.dto

import io.oblevik.core.mp.api.dto.category.TagDto
import io.oblevik.core.mp.api.dto.region.RegionDto
import io.oblevik.core.mp.api.dto.region.RegionVersionDto
import java.util.Date

/** A decision table (parameter): its definition, levels and where it belongs. Its rows are [ParameterEntryDto]s. */
class ParameterDto : Parameterisable {
    var id: Int = 0
    override var code: String = ""
    var label: String? = null
    var description: String? = null
    var distinct: Boolean = false
    var cacheable: Boolean = false
    var matchRequired: Boolean = false
    var isExternalSource: Boolean = false
    var externalInMemQuery: String? = null
    var externalNonMemQuery: String? = null
    var externalDataSource: String? = null
    var isAutoRefresh: Boolean = false
    var autoRefreshPeriod: String? = null
    var isAiModelSource: Boolean = false
    var inputLevels: MutableList<InputLevelDto> = mutableListOf()
    var outputLevels: MutableList<OutputLevelDto> = mutableListOf()
    var sort: String? = null
    var masterName: String? = null
    var isSlave: Boolean = false
    var isDictionary: Boolean = false
    var linkedParamId: Int? = null
    var lastUpdate: Date? = null
    var region: RegionDto? = null
    override var regionVersion: RegionVersionDto? = null
    override var categories: List<TagDto> = listOf()
    /** The SHA-1 of the table's definition and rows, as the last save computed it. */
    var digest: String? = null
    /** The work session holding this version; null where it is published. */
    var sessionId: Int? = null
    var profileCode: String? = null
    var isHead: Boolean = false
    /** The id of the table whose rows this one holds (its own id where it has its own rows). */
    var matrixId: Int = 0

    val isMaster: Boolean
        get() = !isSlave

    // the same flags under the names the studio's mappers use
    val isDistinct: Boolean get() = distinct
    val isCacheable: Boolean get() = cacheable
    val isMatchRequired: Boolean get() = matchRequired
    @set:JvmName("assignExternalSource") var externalSource: Boolean by this::isExternalSource
    @set:JvmName("assignAutoRefresh") var autoRefresh: Boolean by this::isAutoRefresh
    @set:JvmName("assignAiModelSource") var aiModelSource: Boolean by this::isAiModelSource
    @set:JvmName("assignSlave") var slave: Boolean by this::isSlave
    @set:JvmName("assignDictionary") var dictionary: Boolean by this::isDictionary

    val name: String
        get() = code

    override val regionCode: String?
        get() = regionVersion?.regionCode ?: region?.code

    val levelCount: Int
        get() = inputLevels.size + outputLevels.size

    val inputLevelCount: Int
        get() = inputLevels.size

    /** The level at [index], inputs first. */
    fun getLevel(index: Int): ParameterLevelDto = allLevels[index]

    fun removeTags(tags: Collection<TagDto>) = removeCategories(tags)

    val allLevels: List<ParameterLevelDto>
        get() = inputLevels + outputLevels

    /** A version is known by its id. */
    override fun toString(): String = id.toString()

    override fun equals(other: Any?): Boolean = other is ParameterDto && other.id == id

    override fun hashCode(): Int = id

    /** A copy whose levels and tags are lists of their own. */
    fun copy(): ParameterDto = ParameterDto().also {
        it.id = id; it.code = code; it.label = label; it.description = description; it.distinct = distinct
        it.cacheable = cacheable; it.matchRequired = matchRequired; it.isExternalSource = isExternalSource
        it.externalInMemQuery = externalInMemQuery; it.externalNonMemQuery = externalNonMemQuery
        it.externalDataSource = externalDataSource; it.isAutoRefresh = isAutoRefresh; it.autoRefreshPeriod = autoRefreshPeriod
        it.isAiModelSource = isAiModelSource; it.inputLevels = inputLevels.map(InputLevelDto::copy).toMutableList()
        it.outputLevels = outputLevels.map(OutputLevelDto::copy).toMutableList(); it.sort = sort; it.masterName = masterName
        it.isSlave = isSlave; it.isDictionary = isDictionary; it.linkedParamId = linkedParamId; it.lastUpdate = lastUpdate
        it.region = region; it.regionVersion = regionVersion; it.digest = digest; it.sessionId = sessionId; it.categories = categories.toList()
        it.profileCode = profileCode; it.isHead = isHead; it.matrixId = matrixId
    }
}

/** A level (column) of a decision table. */
abstract class ParameterLevelDto {
    var id: Int = 0
    var code: String = ""
    var label: String? = null
    var type: String? = null
    var index: Int = 0

    /** Marks the level new: it gets its id when the table is saved. */
    fun setNewTmpId() {
        id = 0
    }
}

class InputLevelDto : ParameterLevelDto() {
    var source: String? = null
    var matcher: String? = null
    var reverseMatcher: Boolean = false
    var union: Boolean = false
    val isReverseMatcher: Boolean get() = reverseMatcher
    val isUnion: Boolean get() = union

    /** The context property the level reads its value from: its [source]. */
    val property: String
        get() = source.orEmpty()

    fun copy() = InputLevelDto().also {
        it.id = id; it.code = code; it.label = label; it.type = type; it.index = index
        it.source = source; it.matcher = matcher; it.reverseMatcher = reverseMatcher; it.union = union
    }
}

class OutputLevelDto : ParameterLevelDto() {
    var isExternal: Boolean = false
    var isArray: Boolean = false
    @set:JvmName("assignExternal") var external: Boolean by this::isExternal
    @set:JvmName("assignArray") var array: Boolean by this::isArray

    fun copy() = OutputLevelDto().also {
        it.id = id; it.code = code; it.label = label; it.type = type; it.index = index; it.isExternal = isExternal; it.isArray = isArray
    }
}

/** A row of a decision table: one value for each level, inputs first. */
class ParameterEntryDto(var id: Int, var row: Array<String?>)
