package io.oblevik.studio.domain.dictionary

/** The simple value types of the studio; any other type name is a user-defined (context) type. */
enum class Type {
    STRING, INTEGER, NUMBER, BOOLEAN, DATE, DATETIME;

    companion object {
        fun isSimpleType(type: String): Boolean = entries.any { it.name.equals(type, ignoreCase = true) }
    }
}
