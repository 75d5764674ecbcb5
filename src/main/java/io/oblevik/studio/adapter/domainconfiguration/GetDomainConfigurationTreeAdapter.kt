package io.oblevik.studio.adapter.domainconfiguration

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.core.mp.api.dto.domain.DomainTreeElementDto
import io.oblevik.runtime.model.DomainObjectImpl
import io.oblevik.runtime.model.DomainObjectType
import io.oblevik.runtime.model.DomainObjectTypeImpl
import io.oblevik.studio.adapter.core.domainconfiguration.DomainCacheServiceWrapper
import io.oblevik.studio.app.common.Timer
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationTreeEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationTreePort
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationTree

/**
 * Builds the configuration tree for one profile: root collections, then their elements, then each
 * element's child collections, and so on for the whole domain hierarchy.
 */
class GetDomainConfigurationTreeAdapter(
    private val domainCacheServiceWrapper: DomainCacheServiceWrapper
) : GetDomainConfigurationTreePort {

    private val logger = KotlinLogging.logger {}

    override fun handle(event: GetDomainConfigurationTreeEvent): DomainConfigurationTree {
        return Timer.log(logger, "GetDomainConfigurationTreeAdapter") {
            // The domain is looked up at path "/" for the profile. A null result yields only the
            // root collections, with no children.
            val domainTree = getDomainConfigurationTree(event.profileCode, getDomain(event.profileCode))
            return@log DomainConfigurationTree(
                domainTreeNodes = TreeNodeMapper.map(domainTree)
            )
        }
    }

    private fun getDomain(profileCode: String): DomainObjectImpl? {
        return domainCacheServiceWrapper.getDomain("/", profileCode)
    }

    private fun getDomainConfigurationTree(
        profileCode: String,
        domain: DomainObjectImpl?
    ): List<TreeNode> {
        val domainTreeNodes = findAndConvertRootCollections(profileCode)
        if (domain == null) return domainTreeNodes
        val elements = domain.children
        findAndConvertElements(domainTreeNodes, profileCode, elements)
        return domainTreeNodes
    }

    private fun findAndConvertRootCollections(profileCode: String): List<TreeNode> {
        return this.findCollectionsOfRootType(profileCode)
            .map { collection ->
                Element(
                    id = collection.id,
                    code = collection.code,
                    name = collection.name,
                    collectionCode = collection.code,
                    fullPath = "",
                    isCollection = true,
                    order = collection.order,
                    visible = collection.isVisible
                )
            }
            .convertCollectionsToNodes()
            .sortedBy { node -> node.origin.order }
    }

    private fun findAndConvertElements(
        collections: List<TreeNode>,
        profileCode: String,
        elements: MutableSet<DomainObjectImpl>,
        referencesInCollections: Map<String, List<Int>>? = null
    ) {
        // This calls findAndConvertCollections, which calls back here, so the tree goes as deep as
        // the domain hierarchy. Referenced elements are not expanded, which stops that branch.
        collections.forEach { collection ->
            val elementsFromCollection = findElementsOfCollection(elements, collection, referencesInCollections)
            val elementNodes = elementsFromCollection.mapElementsToDtos()
                .convertElementsToNodes(referencesInCollections?.get(collection.nodePathCode) ?: emptyList())
                .sortedBy { node -> node.origin.code.lowercase() }
            collection.addChildren(elementNodes)
            findAndConvertCollections(elementNodes, profileCode, elementsFromCollection)
        }
    }

    // Elements that belong to the collection itself or are referenced into it
    private fun findElementsOfCollection(
        elements: Set<DomainObjectImpl>,
        collection: TreeNode,
        referencesInCollections: Map<String, List<Int>>?
    ): MutableSet<DomainObjectImpl> {
        // References are keyed by the collection's nodePathCode. At root level the map is null, so
        // an element belongs only if its own collection code matches.
        val referencesIds = referencesInCollections?.get(collection.nodePathCode)
        return elements.filter { element ->
            element.collection.code == collection.nodePathCode || isReference(referencesIds, element)
        }.toMutableSet()
    }

    private fun isReference(
        referencesIds: List<Int>?,
        element: DomainObjectImpl
    ) = referencesIds?.contains(element.id) ?: false

    private fun findAndConvertCollections(
        elements: List<TreeNode>,
        profileCode: String,
        domainElements: Set<DomainObjectImpl>
    ) {
        elements.forEach { element ->
            if (!element.isReference()) {
                val elementNode = domainElements.findDomainElement(element)
                val collections = elementNode.collection.childrenTypes
                    .mapCollectionsToDtos()
                    .convertCollectionsToNodes()
                    .sortedBy { node -> node.origin.order }
                element.addChildren(collections)
                val collectionElements = elementNode.children
                findAndConvertElements(
                    collections,
                    profileCode,
                    collectionElements,
                    elementNode.referencesInCollections
                )
            }
        }
    }

    private fun Set<DomainObjectImpl>.findDomainElement(element: TreeNode): DomainObjectImpl {
        // first() throws if no id matches. The nodes come from this same set, so a match is
        // expected.
        return this.first { it.id == element.origin.id }
    }

    private fun findCollectionsOfRootType(profileCode: String): List<DomainTreeElementDto> {
        return domainCacheServiceWrapper.findCollectionOfRootType(true, profileCode)
    }

    private fun List<Element>.convertCollectionsToNodes(): List<TreeNode> {
        return this.map { collection -> TreeNodeFactory.createCollectionNode(collection) }
    }

    private fun List<Element>.convertElementsToNodes(refs: List<Int>): List<TreeNode> {
        return this.map { element -> element.createElementNode(refs) }
    }

    private fun Set<DomainObjectImpl>.mapElementsToDtos(): List<Element> {
        return this.map { element ->
            Element(
                id = element.id,
                code = element.code,
                name = element.name,
                collectionCode = element.collection.code,
                fullPath = element.fullPath,
                isCollection = false,
                order = null
            )
        }
    }

    private fun List<DomainObjectType>.mapCollectionsToDtos(): List<Element> {
        return this.map { collection ->
            collection as DomainObjectTypeImpl
            Element(
                id = collection.id,
                code = collection.code,
                name = collection.name,
                collectionCode = collection.code,
                fullPath = "",
                isCollection = true,
                order = collection.order,
                visible = collection.isVisible
            )
        }
    }

    private fun Element.createElementNode(refs: List<Int>): TreeNode {
        // An id listed in the parent's references for this collection becomes a reference node,
        // even if the element also belongs to the collection.
        return if (refs.contains(this.id))
            TreeNodeFactory.createReferenceNode(this)
        else TreeNodeFactory.createElementNode(this)
    }

    /**
     * order is null for plain elements. visible defaults to true, and only collections set it.
     */
    data class Element(
        val id: Int,
        val code: String,
        val name: String,
        val collectionCode: String,
        val fullPath: String,
        val isCollection: Boolean,
        val order: Int?,
        val visible: Boolean = true
    ) {
        /**
         * For example, collectionCode "users" and code "admin" give "users[admin]".
         */
        fun resolveElementCode(): String {
            return "$collectionCode[$code]"
        }
    }

}
