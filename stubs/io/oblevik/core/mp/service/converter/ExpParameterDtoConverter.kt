// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.converter

import io.oblevik.core.mp.api.dto.InputLevelDto
import io.oblevik.core.mp.api.dto.OutputLevelDto
import io.oblevik.core.mp.api.dto.ParameterDto
import io.oblevik.core.mp.api.dto.category.TagDto

/** A decision table's definition as an export writes it (JSON in the workbook's configuration sheet). */
class ExpParameterDto {
    var code: String = ""
    var label: String? = null
    var description: String? = null
    var distinct: Boolean = false
    var cacheable: Boolean = false
    var matchRequired: Boolean = false
    var externalSource: Boolean = false
    var aiModelSource: Boolean = false
    var slave: Boolean = false
    var dictionary: Boolean = false
    var masterName: String? = null
    var sort: String? = null
    var tags: List<String> = emptyList()
    var inputLevels: List<ExpLevel> = emptyList()
    var outputLevels: List<ExpLevel> = emptyList()
    /** The table (exported beside this one) whose rows this one shares. */
    var link: String? = null
}

class ExpLevel {
    var code: String = ""
    var label: String? = null
    var type: String? = null
    var source: String? = null
    var matcher: String? = null
    var reverseMatcher: Boolean = false
    var union: Boolean = false
    var external: Boolean = false
    var array: Boolean = false
}

class ExpParameterDtoConverter {

    fun toDto(p: ParameterDto, link: String? = null): ExpParameterDto = ExpParameterDto().also {
        it.code = p.code; it.label = p.label; it.description = p.description; it.distinct = p.distinct
        it.cacheable = p.cacheable; it.matchRequired = p.matchRequired; it.externalSource = p.isExternalSource
        it.aiModelSource = p.isAiModelSource; it.slave = p.isSlave; it.dictionary = p.isDictionary; it.masterName = p.masterName
        it.sort = p.sort; it.tags = p.categories.map { t -> t.name }; it.link = link
        it.inputLevels = p.inputLevels.map { l ->
            ExpLevel().apply { code = l.code; label = l.label; type = l.type; source = l.source; matcher = l.matcher; reverseMatcher = l.reverseMatcher; union = l.union }
        }
        it.outputLevels = p.outputLevels.map { l ->
            ExpLevel().apply { code = l.code; label = l.label; type = l.type; external = l.isExternal; array = l.isArray }
        }
    }

    fun fromDto(e: ExpParameterDto, profileCode: String?): ParameterDto = ParameterDto().also {
        it.code = e.code; it.label = e.label; it.description = e.description; it.distinct = e.distinct
        it.cacheable = e.cacheable; it.matchRequired = e.matchRequired; it.isExternalSource = e.externalSource
        it.isAiModelSource = e.aiModelSource; it.isSlave = e.slave; it.isDictionary = e.dictionary; it.masterName = e.masterName
        it.sort = e.sort; it.categories = e.tags.map { n -> TagDto().apply { name = n } }; it.profileCode = profileCode
        it.inputLevels = e.inputLevels.mapIndexed { i, l ->
            InputLevelDto().apply { code = l.code; label = l.label; type = l.type; index = i; source = l.source; matcher = l.matcher; reverseMatcher = l.reverseMatcher; union = l.union }
        }.toMutableList()
        it.outputLevels = e.outputLevels.mapIndexed { i, l ->
            OutputLevelDto().apply { code = l.code; label = l.label; type = l.type; index = i; isExternal = l.external; isArray = l.array }
        }.toMutableList()
    }
}
