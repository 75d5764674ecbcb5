package io.oblevik.studio.domain.domainconfiguration

/** The domain configuration of a profile: the collections of the root and, under them, elements and their collections. */
data class DomainConfigurationTree(val domainTreeNodes: List<DomainConfigurationTreeNode>)

data class DomainConfigurationTreeNode(
    val id: Int,
    val code: String,
    val name: String,
    val collectionCode: String,
    val children: List<DomainConfigurationTreeNode>,
    val type: DomainConfigurationTreeNodeType,
    val visible: Boolean,
    val fullPath: String,
)

enum class DomainConfigurationTreeNodeType { COLLECTION, ELEMENT, REFERENCE }
