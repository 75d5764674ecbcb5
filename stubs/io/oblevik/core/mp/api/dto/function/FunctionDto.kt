// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.api.dto.function

import io.oblevik.core.mp.api.dto.category.TagDto
import io.oblevik.core.domain.mp.functions.FunctionArgumentDataType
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
    var lastUpdate: Date = Date()
    var isHead: Boolean = false
    var isArchive: Boolean = false
    /** The SHA-1 of the function's definition, as the last save computed it. */
    var digest: String? = null
    /** The work session holding this version; null where it is published. */
    var sessionId: Int? = null

    override var code: String
        get() = name
        set(value) {
            name = value
        }

    override val regionCode: String?
        get() = regionVersion?.regionCode ?: region?.code

    /** A version is known by its id (as the functions cache lists them). */
    override fun toString(): String = id.toString()

    /** A copy with its own implementation and tag list. */
    fun copy(): FunctionDto = FunctionDto().also {
        it.id = id; it.name = name; it.type = type; it.impl = impl.copy(); it.description = description
        it.profileCode = profileCode; it.region = region; it.regionVersion = regionVersion; it.categories = categories.toList()
        it.logLevel = logLevel; it.lastUpdate = lastUpdate; it.isHead = isHead; it.isArchive = isArchive; it.digest = digest; it.sessionId = sessionId
    }
}

/** The implementation of a function: its body and formal arguments. */
open class FunctionImplDto {
    var body: String = ""
    var arguments: List<FunctionFormalArgumentDto> = listOf()

    /** The arguments as they are declared: "name: type" each. */
    val argumentsSignature: String
        get() = arguments.joinToString(", ") { "${it.name}: ${it.specifiedClassCanonicalName ?: it.dataType.name.lowercase()}" }

    fun withArgs(args: List<FunctionFormalArgumentDto>) = apply { arguments = args }

    /** The arguments besides the context `ctx`, with their Java classes. */
    val extraArguments: List<ExtraArgument>
        get() = arguments.filter { it.name != "ctx" }.map { ExtraArgument(it.name, it.javaType()) }

    open fun copy(): FunctionImplDto = copyInto(FunctionImplDto())

    protected fun <T : FunctionImplDto> copyInto(target: T): T = target.also { it.body = body; it.arguments = arguments.map(FunctionFormalArgumentDto::copy) }
}

class GroovyFunctionDto : FunctionImplDto() {
    override fun copy() = copyInto(GroovyFunctionDto())
}

class PythonFunctionDto : FunctionImplDto() {
    override fun copy() = copyInto(PythonFunctionDto())
}

class RhinoFunctionDto : FunctionImplDto() {
    override fun copy() = copyInto(RhinoFunctionDto())
}

/** A formal argument of a function; two are equal when type and name are. */
data class FunctionFormalArgumentDto(val dataType: FunctionArgumentDataType, val name: String) {
    var specifiedClassCanonicalName: String? = null

    /** An argument of the Java class named [type], as a test case gives it. */
    constructor(type: String, name: String) : this(FunctionArgumentDataType.SPECIFIED_CLASS, name) {
        specifiedClassCanonicalName = type
    }

    /** The name of the argument's type: its Java class where one is specified. */
    val type: String
        get() = specifiedClassCanonicalName ?: dataType.name.lowercase()

    fun javaType(): Class<*> = when (dataType) {
        FunctionArgumentDataType.STRING -> String::class.java
        FunctionArgumentDataType.INTEGER -> Integer::class.java
        FunctionArgumentDataType.NUMBER -> java.math.BigDecimal::class.java
        FunctionArgumentDataType.BOOLEAN -> java.lang.Boolean::class.java
        FunctionArgumentDataType.DATE -> java.time.LocalDate::class.java
        FunctionArgumentDataType.DATETIME -> java.time.LocalDateTime::class.java
        else -> runCatching { Class.forName(type) }.getOrDefault(Any::class.java)
    }

    fun copy() = FunctionFormalArgumentDto(dataType, name).also { it.specifiedClassCanonicalName = specifiedClassCanonicalName }

    companion object {
        private const val CONTEXT_NAME = "ctx"
        private const val CONTEXT_CLASS = "io.oblevik.runtime.engine.core.context.ParamContext"

        /** The context argument every function gets first. */
        @JvmStatic
        fun newDefaultContext() = FunctionFormalArgumentDto(FunctionArgumentDataType.SPECIFIED_CLASS, CONTEXT_NAME)
            .also { it.specifiedClassCanonicalName = CONTEXT_CLASS }
    }
}

/** An argument of a function besides its context: its name and Java class. */
class ExtraArgument(val name: String, val type: Class<*>)
