// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.api.dto.domain

import io.oblevik.core.domain.objects.TypeNature
import java.util.Date

/** A type of the domain model of a profile: its attributes and its collections (components) of other types. */
class DomainTypeDto {
    var id: Int = 0
    var code: String = ""
    var name: String? = null
    var description: String? = null
    var isRootType: Boolean = false
    var typeNature: TypeNature? = null
    var profileCode: String? = null
    var createdBy: String? = null
    var createdDate: Date? = null
}

/** The kind of a value: a plain value or a reference to another element; an element keeps a value as "<prefix> <value>". */
enum class DomainValueType(val prefix: String) {
    VALUE("V"), REFERENCE("R"), FUNCTION("F"), PARAMETER("P");

    companion object {
        /** The kind and the value a kept value holds; one without a prefix is of the kind [default]. */
        fun split(raw: String?, default: DomainValueType?): Pair<DomainValueType, String?> =
            entries.firstOrNull { raw != null && raw.startsWith(it.prefix + " ") }?.let { it to raw!!.substring(it.prefix.length + 1) }
                ?: ((default ?: VALUE) to raw)
    }
}

/** A (default) value of an attribute: its kind and text. */
class DomainTypeValueDto(val refType: DomainValueType?, val value: String?)

/** An attribute of a domain type. */
class DomainTypeAttributeDto {
    var id: Int = 0
    var typeId: Int = 0
    var typeCode: String? = null
    var code: String = ""
    var name: String? = null
    var description: String? = null
    var attrOrder: Int? = null
    var groupOrder: Int? = null
    var groupName: String? = null
    /** The text of the default value. */
    val value: String?
        get() = defaultValue.value
    var defaultValue: DomainTypeValueDto = DomainTypeValueDto(DomainValueType.VALUE, null)
    var isVisible: Boolean = true

    fun copy() = DomainTypeAttributeDto().also {
        it.id = id; it.typeId = typeId; it.typeCode = typeCode; it.code = code; it.name = name; it.description = description
        it.attrOrder = attrOrder; it.groupOrder = groupOrder; it.groupName = groupName; it.defaultValue = defaultValue; it.isVisible = isVisible
    }
}

/** A collection (component) of a domain type: elements of type [typeCode] under an element of the owning type. */
class DomainTypeCollectionDto {
    var id: Int = 0
    var typeId: Int = 0
    var code: String = ""
    var name: String? = null
    var typeCode: String = ""
    var isVisible: Boolean = true
    var multiple: Boolean = true
    var inTree: Boolean = true
    var collectionTypeId: Int? = 0
    /** The type of the collection's elements, where a caller names it so (else [collectionTypeId] or [typeCode]). */
    var collectionType: TypeChildDto? = null
}

/** A type as a collection names it. */
class TypeChildDto(val code: String) {
    var id: Int = 0
    var typeId: Int = 0
}

/** What saving an attribute does to the values elements already have. */
enum class DomainTypeAttributeActions { NO_CHANGES, SET_DEFAULT_VALUE_IN_ALL, SET_DEFAULT_VALUE_WHERE_PREVIOUS_DEFAULT }

/** Whether a type may be removed, and why not. */
class TypeValidationResult(val messages: List<String>) {
    val isValid: Boolean
        get() = messages.isEmpty()
}
