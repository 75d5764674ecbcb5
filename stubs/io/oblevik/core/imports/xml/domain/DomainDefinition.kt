// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.imports.xml.domain

import jakarta.xml.bind.annotation.XmlAccessType
import jakarta.xml.bind.annotation.XmlAccessorType
import jakarta.xml.bind.annotation.XmlAttribute
import jakarta.xml.bind.annotation.XmlElement
import jakarta.xml.bind.annotation.XmlElementWrapper

enum class ExportType { DEFINITION_ONLY, ALL }

/** The XML form of a profile's domain: its types and (unless only the definition is exported) its elements. */
@XmlAccessorType(XmlAccessType.FIELD)
class DomainDefinition {
    @XmlAttribute
    var exportType: ExportType? = null

    @XmlElementWrapper(name = "types")
    @XmlElement(name = "type")
    var domainTypes: MutableList<XmlDomainType> = mutableListOf()

    @XmlElementWrapper(name = "elements")
    @XmlElement(name = "element")
    var domainElements: MutableList<XmlDomainElement> = mutableListOf()
}

@XmlAccessorType(XmlAccessType.FIELD)
class XmlDomainType {
    @XmlAttribute var code: String = ""
    @XmlAttribute var name: String? = null
    @XmlAttribute var rootType: Boolean = false
    @XmlAttribute var typeNature: String? = null
    var description: String? = null

    @XmlElement(name = "attribute")
    var attributes: MutableList<XmlDomainAttribute> = mutableListOf()

    @XmlElement(name = "collection")
    var collections: MutableList<XmlDomainCollection> = mutableListOf()
}

@XmlAccessorType(XmlAccessType.FIELD)
class XmlDomainAttribute {
    @XmlAttribute var code: String = ""
    @XmlAttribute var name: String? = null
    @XmlAttribute var group: String? = null
    @XmlAttribute var attrOrder: Int? = null
    @XmlAttribute var groupOrder: Int? = null
    @XmlAttribute var defaultType: String? = null
    var defaultValue: String? = null
    var description: String? = null
}

@XmlAccessorType(XmlAccessType.FIELD)
class XmlDomainCollection {
    @XmlAttribute var code: String = ""
    @XmlAttribute var name: String? = null
    @XmlAttribute var typeCode: String = ""
    @XmlAttribute var multiple: Boolean = true
    @XmlAttribute var inTree: Boolean = true
    @XmlAttribute var visible: Boolean = true
}

/** An element: where it stands (its parent's path and collection), its values, and where else it is referenced. */
@XmlAccessorType(XmlAccessType.FIELD)
class XmlDomainElement {
    @XmlAttribute var code: String = ""
    @XmlAttribute var name: String? = null
    @XmlAttribute var typeCode: String = ""
    @XmlAttribute var parentPath: String? = null
    @XmlAttribute var collection: String? = null
    var description: String? = null

    @XmlElement(name = "tag")
    var tags: MutableList<String> = mutableListOf()

    @XmlElement(name = "value")
    var values: MutableList<XmlDomainValue> = mutableListOf()

    @XmlElement(name = "referencedIn")
    var referencedIn: MutableList<XmlDomainPlace> = mutableListOf()

    @XmlElement(name = "extraAttribute")
    var extraAttributes: MutableList<XmlDomainExtraAttribute> = mutableListOf()
}

/** An attribute an element has beyond those of its type, with its value. */
@XmlAccessorType(XmlAccessType.FIELD)
class XmlDomainExtraAttribute {
    @XmlAttribute var code: String = ""
    @XmlAttribute var name: String? = null
    @XmlAttribute var type: String? = null
    @XmlAttribute var value: String? = null
    var description: String? = null
}

@XmlAccessorType(XmlAccessType.FIELD)
class XmlDomainValue {
    @XmlAttribute var code: String = ""
    @XmlAttribute var value: String? = null
}

@XmlAccessorType(XmlAccessType.FIELD)
class XmlDomainPlace {
    @XmlAttribute var parentPath: String = ""
    @XmlAttribute var collection: String = ""
}
