/*
 * Turns a flat list of attributes into a forest of nodes. It splits each attribute's full path
 * into segments, creates one node per distinct path prefix, and hangs the attribute on the node
 * for its last segment. createTree owns a map from slash-joined prefix to node that every helper
 * reads and updates, so a prefix shared by several attributes resolves to the same node. Roots
 * keep the order in which their first attribute appears.
 */
package io.oblevik.studio.adapter.domainconfiguration

import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationAttribute
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationAttributesNode

internal object DomainConfigurationAttributeTreeFactory {

    private const val DOMAIN_PATH_SEPARATOR = "/"
    private const val ELEMENT_PREFIX = "["
    private const val ELEMENT_SUFFIX = "]"

    fun createTree(attributes: List<DomainConfigurationAttribute>): List<DomainConfigurationAttributesNode> =
        mutableListOf<DomainConfigurationAttributesNode>().apply {
            // Nodes indexed by their full path, so each path segment is created only once
            val pathsHelper = mutableMapOf<String, DomainConfigurationAttributesNode>()

            attributes.forEach {
                addNodes(
                    attribute = it,
                    tree = this,
                    pathsHelper = pathsHelper
                )
            }
        }

    private fun addNodes(
        attribute: DomainConfigurationAttribute,
        tree: MutableList<DomainConfigurationAttributesNode>,
        pathsHelper: MutableMap<String, DomainConfigurationAttributesNode>
    ) {
        val segmentedPath: List<String> = dividePath(attribute)
        var parentPath = ""

        // Example: "a/b" followed by "a[c]" gives the segments a, b and then a, c. On the second
        // pass "/a" is already mapped, so only c is added, under a.
        segmentedPath.forEach {
            addNodeIfNotExists(
                nodeName = it,
                parentPath = parentPath,
                tree = tree,
                pathsHelper = pathsHelper
            )

            parentPath += DOMAIN_PATH_SEPARATOR + it
        }

        // An attribute whose path has no segments leaves parentPath empty. No key is ever empty,
        // so the lookup returns null and the attribute is dropped. Paths such as "a/b" and "a[b]"
        // reach the same node.
        pathsHelper[parentPath]?.attributes?.add(attribute)
    }

    private fun addNodeIfNotExists(
        nodeName: String,
        parentPath: String,
        tree: MutableList<DomainConfigurationAttributesNode>,
        pathsHelper: MutableMap<String, DomainConfigurationAttributesNode>
    ) {
        val existedNode = pathsHelper["$parentPath$DOMAIN_PATH_SEPARATOR$nodeName"]
        if (existedNode == null) {
            addNode(
                nodeName = nodeName,
                parentPath = parentPath,
                tree = tree,
                pathsHelper = pathsHelper
            )
        }
    }

    private fun addNode(
        nodeName: String,
        parentPath: String,
        tree: MutableList<DomainConfigurationAttributesNode>,
        pathsHelper: MutableMap<String, DomainConfigurationAttributesNode>
    ) {
        val newNode = DomainConfigurationAttributesNode(nodeName)
        val parentNodeChildren = pathsHelper[parentPath]?.children

        // A new node becomes a root when its parent is unmapped, which happens only for the first
        // segment, or when the parent's children list is null.
        if (pathsHelper[parentPath] != null && parentNodeChildren != null) {
            parentNodeChildren.add(newNode)
        } else {
            tree.add(newNode)
        }

        pathsHelper["$parentPath$DOMAIN_PATH_SEPARATOR$nodeName"] = newNode
    }

    // Element markers are treated as separators, so "a/b[c]" yields the segments a, b, c
    private fun dividePath(domainPath: DomainConfigurationAttribute): List<String> =
        domainPath.fullPath
            .replace(ELEMENT_PREFIX, DOMAIN_PATH_SEPARATOR)
            .replace(ELEMENT_SUFFIX, DOMAIN_PATH_SEPARATOR)
            .split(DOMAIN_PATH_SEPARATOR)
            .filter { it.isNotEmpty() }
}
