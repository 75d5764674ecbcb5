/*
 * Turns a TreeNode and its whole subtree into DomainConfigurationTreeNode values. It recurses
 * through children via the list overload, takes identity fields from the origin Element and takes
 * the path from resolveFullPath.
 */
package io.oblevik.studio.adapter.domainconfiguration

import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationTreeNode

object TreeNodeMapper {

    fun map(treeNode: TreeNode): DomainConfigurationTreeNode {
        return DomainConfigurationTreeNode(
            id = treeNode.origin.id,
            code = treeNode.origin.code,
            name = treeNode.origin.name,
            collectionCode = treeNode.origin.collectionCode,
            children = map(treeNode.children),
            type = treeNode.type,
            visible = treeNode.origin.visible,
            fullPath = treeNode.resolveFullPath()
        )
    }

    /**
     * Keeps the child order.
     */
    fun map(nodes: List<TreeNode>): List<DomainConfigurationTreeNode> {
        return nodes.map(this::map)
    }

}
