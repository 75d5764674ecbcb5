// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.api.dto.function

import io.oblevik.core.mp.api.dto.category.TagDto
import io.oblevik.core.mp.api.dto.Parameterisable
import io.oblevik.core.mp.api.dto.region.RegionDto
import io.oblevik.core.mp.api.dto.region.RegionVersionDto
import io.oblevik.runtime.function.log.FunctionLogLevel
import java.util.Date

/** A function or a flow (a flow is a function of type "flow"): its code, implementation and where it belongs. */
class FunctionDto : Parameterisable {
    var id: Int = 0
    var name: String = ""
    var type: String? = null
    var impl: FunctionImplDto = FunctionImplDto()
    var description: String? = null
    var profileCode: String? = null
    var region: RegionDto? = null
    override var regionVersion: RegionVersionDto? = null
    override var categories: List<TagDto> = listOf()
    var logLevel: FunctionLogLevel = FunctionLogLevel.NONE
    var lastUpdate: Date? = null
    var isHead: Boolean = false
    var isArchive: Boolean = false
    /** The SHA-1 of the function's definition, as the last save computed it. */
    var digest: String? = null

    override var code: String
        get() = name
        set(value) {
            name = value
        }

    override val regionCode: String?
        get() = regionVersion?.regionCode ?: region?.code

    /** A copy with its own implementation and tag list. */
    fun copy(): FunctionDto = FunctionDto().also {
        it.id = id; it.name = name; it.type = type; it.impl = impl.copy(); it.description = description
        it.profileCode = profileCode; it.region = region; it.regionVersion = regionVersion; it.categories = categories.toList()
        it.logLevel = logLevel; it.lastUpdate = lastUpdate; it.isHead = isHead; it.isArchive = isArchive; it.digest = digest
    }
}

/** The implementation of a function: its body and formal arguments. */
open class FunctionImplDto {
    var body: String = ""
    var argumentsSignature: String? = null

    open fun copy(): FunctionImplDto = FunctionImplDto().also { it.body = body; it.argumentsSignature = argumentsSignature }

    /** The arguments besides the context `ctx`, as [argumentsSignature] declares them (`BigDecimal amount, Integer n`). */
    val extraArguments: List<ExtraArgument>
        get() = argumentsSignature.orEmpty().split(',').map { it.trim().split(Regex("\\s+")) }
            .filter { it.size == 2 && it[1] != "ctx" }.map { ExtraArgument(it[1], javaType(it[0])) }

    private fun javaType(name: String): Class<*> =
        listOf(name, "java.lang.$name", "java.math.$name", "java.util.$name", "java.time.$name")
            .firstNotNullOfOrNull { runCatching { Class.forName(it) }.getOrNull() } ?: Any::class.java
}

/** An argument of a function besides its context: its name and Java class. */
class ExtraArgument(val name: String, val type: Class<*>)

/** A formal argument of a function: its type (a Java class name) and name. */
class FunctionFormalArgumentDto(val type: String, val name: String)
