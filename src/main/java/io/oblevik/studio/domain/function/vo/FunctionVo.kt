package io.oblevik.studio.domain.function.vo

/** The code (name) of a function or of one of its arguments. */
data class Code(val code: String)

data class Description(val description: String)

data class Body(val body: String) {
    companion object {
        val EMPTY = Body("")
    }
}

/** A formal argument of a function: its name, type and, for a class type, the class. */
data class Argument(val code: Code, val type: ArgumentType, val argumentClass: ArgumentClass?)

data class ArgumentType(val type: FunctionDataType)

data class ArgumentClass(val specifiedClassCanonicalName: String)

/** The types a function argument may have (as the engine names them). */
enum class FunctionDataType {
    STRING, INTEGER, NUMBER, BOOLEAN, DATE, DATETIME, SPECIFIED_CLASS, EXTERNAL_CLASS;

    companion object {
        fun of(name: String): FunctionDataType = valueOf(name.uppercase())
    }
}

/** The languages a function is written in; [type] is the engine's name of it. */
enum class FunctionType(val type: String) {
    GROOVY("groovy"), PYTHON("python"), RHINO("rhino")
}

/** The context argument (`ctx`) that every function takes first. */
object ContextArgument {
    const val CODE = "ctx"
    private val CONTEXT_CLASSES = setOf("io.oblevik.runtime.engine.core.context.ParamContext", "org.smartparam.engine.core.context.ParamContext")

    fun isContextCode(code: String): Boolean = code == CODE

    fun isContextClass(className: String?): Boolean = className in CONTEXT_CLASSES
}
