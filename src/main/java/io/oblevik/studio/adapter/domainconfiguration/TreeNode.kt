/*
 * Wraps one source Element as a node in the domain configuration tree, with links to its parent
 * and children. addChildren is what sets the parent links, and resolveFullPath relies on them. A
 * non-blank preset fullPath wins; otherwise the path is rebuilt by walking up to the root.
 */
package io.oblevik.studio.adapter.domainconfiguration

import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationTreeNodeType

data class TreeNode(
    val nodePathCode: String,
    val origin: GetDomainConfigurationTreeAdapter.Element,
    val type: DomainConfigurationTreeNodeType,
    var parentNode: TreeNode? = null,
    val children: MutableList<TreeNode> = mutableListOf(),
    private var fullPath: String = ""
) {

    fun addChildren(newChildren: List<TreeNode>) {
        newChildren.forEach(this::addChild)
    }

    fun resolveFullPath(): String {
        // fullPath defaults to "", and only reference nodes created by the factory get a preset
        // value.
        return fullPath.ifBlank { resolveFullPathByParent() }
    }

    fun isReference(): Boolean {
        return type == DomainConfigurationTreeNodeType.REFERENCE
    }

    // Builds the path from the root down, keeping only element segments (ending with "]")
    private fun resolveFullPathByParent(): String {
        val pathElements = mutableListOf<String>()
        // The list fills leaf-first, so the loop below walks it backwards to emit the root first.
        getAllNodePathCode(pathElements)
        val path = StringBuilder()
        var i = pathElements.size - 1
        while (0 <= i) {
            // The root entry always adds a leading "/", even when it is not an element. With
            // leaf-first codes ["c[2]", "b", "a[1]"], the path becomes "/a[1]/c[2]/" because "b"
            // is skipped.
            if (isStarting(i, pathElements)) {
                path.append("/")
            }
            if (isElement(i, pathElements)) {
                path.append(pathElements[i])
                path.append("/")
            }
            i--
        }
        // A collection node appends its own code after the element segments. The check below then
        // ensures the path ends with "/".
        if (origin.isCollection) {
            path.append(origin.code)
        }
        if (!path.endsWith("/")) {
            path.append("/")
        }
        return path.toString()
    }

    private fun isElement(i: Int, pathElements: List<String>) = pathElements[i].endsWith("]")

    private fun isStarting(i: Int, pathElements: List<String>) = i == pathElements.size - 1

    private fun getAllNodePathCode(pathElements: MutableList<String>) {
        pathElements.add(nodePathCode)
        parentNode?.getAllNodePathCode(pathElements)
    }

    /**
     * The parent link is set here. A node added to two parents stays in both children lists but
     * points only to the later parent.
     */
    private fun addChild(childNode: TreeNode) {
        childNode.parentNode = this
        children.add(childNode)
    }

    override fun toString(): String {
        val code = origin.code
        if (code.isNotEmpty()) {
            return "${code} - ${origin.name}"
        } else {
            return origin.name
        }
    }

}
