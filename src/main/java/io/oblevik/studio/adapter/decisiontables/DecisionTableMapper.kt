/*
 * Converts a core ParameterDto into the studio's domain model, turning dictionaries into a
 * UserDefinedType and every other parameter into a DecisionTable. Both paths apply the same label
 * rule and build outputs through OutputMapper, while only decision tables also take inputs from
 * InputMapper, alias codes, slave and region data. Sort settings arrive as one comma-separated
 * string, which OutputMapper parses into ordered Sort entries. The mappers hold only constants, so
 * calls can come in any order.
 */
package io.oblevik.studio.adapter.decisiontables

import io.oblevik.core.mp.api.dto.InputLevelDto
import io.oblevik.core.mp.api.dto.OutputLevelDto
import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.studio.common.util.toLocalDateTime
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.decisiontables.Input
import io.oblevik.studio.domain.decisiontables.InputLevel
import io.oblevik.studio.domain.decisiontables.Output
import io.oblevik.studio.domain.decisiontables.OutputLevel
import io.oblevik.studio.domain.decisiontables.Sort
import io.oblevik.studio.domain.decisiontables.UserDefinedType
import io.oblevik.studio.domain.dictionary.Sorting
import io.oblevik.studio.domain.region.RegionHeader

object DecisionTableMapper {

    /**
     * The when expression covers only true and false, so isDictionary is non-null here; isHead is
     * passed on unchanged, and aliases are dropped for dictionaries.
     */
    fun map(parameterDto: ParameterDto, aliases: List<ParameterDto>, isHead: Boolean?): DecisionTable =
        when(parameterDto.isDictionary){
            true -> MapperFactory.createUserDefinedType(parameterDto, isHead)
            false -> MapperFactory.createDecisionTable(parameterDto, aliases, isHead)
        }

    /**
     * Keeps only each alias's code, in the order given.
     */
    private fun mapAliases(aliases: List<ParameterDto>): List<String> =
         aliases.map { it.code }

    private object MapperFactory {

        /**
         * A label equal to this text, compared exactly and case-sensitively, counts as no label.
         */
        const val NO_NAME_LABEL = "Description"

        fun createDecisionTable(parameterDto: ParameterDto, aliases: List<ParameterDto>, isHead: Boolean?): DecisionTable =
            with(parameterDto){
                DecisionTable(
                    id = id,
                    code = code,
                    label = when(label){
                        // For example, a label of "Description" becomes null and "Prices" stays
                        // "Prices".
                        null, NO_NAME_LABEL -> null
                        else -> label
                    },
                    description = description,
                    isMatchRequired = isMatchRequired,
                    isDistinct = isDistinct,
                    isCacheable = isCacheable,
                    isExternalSource = isExternalSource,
                    isAiModelSource = isAiModelSource,
                    lastUpdate = lastUpdate.toLocalDateTime(),
                    input = InputMapper.map(this),
                    output = OutputMapper.map(this),
                    isSlave = isSlave,
                    masterName = masterName,
                    aliases = mapAliases(aliases),
                    tags = categories.map { it.name }.toSet(),
                    isHead = isHead,
                    profileCode = profileCode,
                    linkedParamId = linkedParamId,
                    regionHeader =  this.regionVersion?.let { RegionHeader(it.regionCode, it.number) }
                )
            }

        /**
         * Unlike createDecisionTable, this leaves out inputs, aliases, region data, slave settings
         * and the match, cache and source flags.
         */
        fun createUserDefinedType(parameterDto: ParameterDto, isHead: Boolean?): UserDefinedType =
            with(parameterDto){
                UserDefinedType(
                    id = id,
                    code = code,
                    label = when(label){
                        null, NO_NAME_LABEL -> null
                        else -> label
                    },
                    description = description,
                    isDistinct = isDistinct,
                    lastUpdate = lastUpdate.toLocalDateTime(),
                    tags = categories.map { it.name }.toSet(),
                    output = OutputMapper.map(this),
                    isHead = isHead,
                    profileCode = profileCode
                )
            }
    }

    object InputMapper {
        fun map(parameterDto: ParameterDto): Input =
            Input(mapCoreInputLevels(parameterDto.inputLevels))

        private fun mapCoreInputLevels(inputLevels: List<InputLevelDto>): List<InputLevel> =
            inputLevels.map { mapInputLevel(it) }

        /**
         * Copies each field one-to-one with no defaults or checks.
         */
        private fun mapInputLevel(inputLevel: InputLevelDto): InputLevel =
            inputLevel.run {
                InputLevel(
                    id = id,
                    code = code,
                    label = label,
                    type = type,
                    index = index,
                    source = source,
                    matcher = matcher,
                    isReverseMatcher = isReverseMatcher,
                    isUnion = isUnion
                )
            }
    }


    object OutputMapper {

        private const val SORT_OUTPUT_LEVEL_CODE_IDX = 0
        private const val SENSITIVE = "sensitive"
        private const val ALPHANUMERIC = "text"
        private val DIRECTIONS = setOf("asc", "ascending", "desc", "descending")

        fun map(parameterDto: ParameterDto): Output {
            return Output(
                outputLevel = parameterDto.run {
                    // Every entry of outputLevels must be non-null, because the !! throws a
                    // NullPointerException on a null one.
                    outputLevels.map { mapOutputLevel(it!!) }
                },
                sort = mapSorts(parameterDto.sort)
            )
        }

        private fun mapOutputLevel(outputLevel: OutputLevelDto): OutputLevel =
            OutputLevel(
                id = outputLevel.id,
                code = outputLevel.code,
                label = outputLevel.label,
                type = outputLevel.type,
                index = outputLevel.index,
                isExternal = outputLevel.isExternal,
                isArray = outputLevel.isArray
            )

        private fun mapSorts(sorts: String?): List<Sort> {
            // A null, empty or whitespace-only string yields no sorts instead of one empty entry.
            if (sorts.isNullOrBlank()) return emptyList()

            // The idx is the entry's position in the string. For example, "code asc,name desc ru"
            // gives idx 0 with field code and dir asc, and idx 1 with field name, dir desc and
            // lang ru.
            return sorts.split(",")
                .mapIndexed { idx, sort -> mapOneSort(idx, sort) }
        }

        // A sort entry is "<field> [direction] [sensitive] [text] [language]", tokens separated by spaces.
        private fun mapOneSort(idx: Int, sort: String): Sort {
            // Dropping blank tokens absorbs leading, trailing and repeated spaces, such as the
            // space after a comma.
            val tokens = sort.split(" ").filter { it.isNotBlank() }

            var dir = ""
            var lang = ""
            var sensitive = false
            var alphanumeric = false

            // The first token is always the field, and only the later tokens are sorted into
            // kinds. Directions match in any case, but "sensitive" and "text" must be lowercase.
            // Any other token becomes the language, and a later direction or language token
            // replaces an earlier one.
            tokens.drop(1).forEach {
                when {
                    it.lowercase() in DIRECTIONS -> dir = it
                    it == SENSITIVE -> sensitive = true
                    it == ALPHANUMERIC -> alphanumeric = true
                    else -> lang = it
                }
            }

            return Sort(
                idx = idx,
                field = tokens.getOrElse(SORT_OUTPUT_LEVEL_CODE_IDX) { "" },
                dir = Sorting.normalize(dir),
                lang = lang,
                sensitive = sensitive,
                alphanumeric = alphanumeric
            )
        }
    }

}
