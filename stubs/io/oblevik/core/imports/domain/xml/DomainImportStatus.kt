// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.imports.domain.xml

/** How many of each part of a domain an import found the same, created, modified and deleted. */
class DomainImportStatus {
    class Counter {
        var same = 0
        var created = 0
        var modified = 0
        var deleted = 0

        val all: Int
            get() = same + created + modified + deleted
    }

    val types = Counter()
    val typesAttribute = Counter()
    val typesCollection = Counter()
    val elements = Counter()
    val elementsAttribute = Counter()
    val elementsExtraAttr = Counter()
    val elementsReference = Counter()

    /** Nothing was created, modified or deleted. */
    val isEmpty: Boolean
        get() = listOf(types, typesAttribute, typesCollection, elements, elementsAttribute, elementsReference)
            .all { it.created + it.modified + it.deleted == 0 }

    val howManyTypes get() = types.all
    val howManyTypesTheSame get() = types.same
    val howManyTypesCreated get() = types.created
    val howManyTypesModified get() = types.modified
    val howManyTypesDeleted get() = types.deleted
    val howManyTypesAttribute get() = typesAttribute.all
    val howManyTypesAttributeTheSame get() = typesAttribute.same
    val howManyTypesAttributeCreated get() = typesAttribute.created
    val howManyTypesAttributeModified get() = typesAttribute.modified
    val howManyTypesAttributeDeleted get() = typesAttribute.deleted
    val howManyTypesCollection get() = typesCollection.all
    val howManyTypesCollectionTheSame get() = typesCollection.same
    val howManyTypesCollectionCreated get() = typesCollection.created
    val howManyTypesCollectionModified get() = typesCollection.modified
    val howManyTypesCollectionDeleted get() = typesCollection.deleted
    val howManyElements get() = elements.all
    val howManyElementsTheSame get() = elements.same
    val howManyElementsCreated get() = elements.created
    val howManyElementsModified get() = elements.modified
    val howManyElementsDeleted get() = elements.deleted
    val howManyElementsAttribute get() = elementsAttribute.all
    val howManyElementsAttributeTheSame get() = elementsAttribute.same
    val howManyElementsAttributeCreated get() = elementsAttribute.created
    val howManyElementsAttributeModified get() = elementsAttribute.modified
    val howManyElementsAttributeDeleted get() = elementsAttribute.deleted
    val howManyElementsExtraAttr get() = elementsExtraAttr.all
    val howManyElementsExtraAttrTheSame get() = elementsExtraAttr.same
    val howManyElementsExtraAttrCreated get() = elementsExtraAttr.created
    val howManyElementsExtraAttrModified get() = elementsExtraAttr.modified
    val howManyElementsExtraAttrDeleted get() = elementsExtraAttr.deleted
    val howManyElementsReference get() = elementsReference.all
    val howManyElementsReferenceTheSame get() = elementsReference.same
    val howManyElementsReferenceCreated get() = elementsReference.created
    val howManyElementsReferenceModified get() = elementsReference.modified
    val howManyElementsReferenceDeleted get() = elementsReference.deleted

    fun getHowManyElementsReferenceDeleted(removeUnused: Boolean): Int = if (removeUnused) elementsReference.deleted else 0
}
