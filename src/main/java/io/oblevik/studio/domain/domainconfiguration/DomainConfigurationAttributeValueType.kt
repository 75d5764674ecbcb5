package io.oblevik.studio.domain.domainconfiguration

/** The kind of an attribute value; a value is saved as "<prefix> <value>". */
enum class DomainConfigurationAttributeValueType(val prefix: String) {
    VALUE("V"),
    REFERENCE("R"),
    FUNCTION("F"),
    PARAMETER("P"),
}
