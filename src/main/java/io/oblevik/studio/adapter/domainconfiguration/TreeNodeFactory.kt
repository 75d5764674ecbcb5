/*
 * Creates TreeNode instances of the three node types from source Elements and logs each one at
 * debug level. Collection nodes use the raw element code as their path segment, while element and
 * reference nodes use resolveElementCode. Only reference nodes get a preset full path, normalized
 * to end with "/".
 */
package io.oblevik.studio.adapter.domainconfiguration

import io.github.oshai.kotlinlogging.KLogger
import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationTreeNodeType

object TreeNodeFactory {

    fun createCollectionNode(origin: GetDomainConfigurationTreeAdapter.Element): TreeNode {
        return TreeNode(origin.code, origin, DomainConfigurationTreeNodeType.COLLECTION).log()
    }

    fun createReferenceNode(origin: GetDomainConfigurationTreeAdapter.Element): TreeNode {
        return TreeNode(
            nodePathCode = origin.resolveElementCode(),
            origin = origin,
            type = DomainConfigurationTreeNodeType.REFERENCE,
            fullPath = normalize(origin.fullPath)
        ).log()
    }

    fun createElementNode(origin: GetDomainConfigurationTreeAdapter.Element): TreeNode {
        return TreeNode(origin.resolveElementCode(), origin, DomainConfigurationTreeNodeType.ELEMENT).log()
    }

    private val logger: KLogger = KotlinLogging.logger {}

    /**
     * Returns the receiver so that creation and logging fit in one expression.
     */
    private fun TreeNode.log(): TreeNode {
        logger.debug { "Created node: $type for: $nodePathCode" }
        return this
    }

    /**
     * "a/b" becomes "a/b/", "a/b/" is unchanged, and an empty path becomes "/".
     */
    private fun normalize(path: String): String {
        return if (path.endsWith("/")) {
            path
        } else {
            "$path/"
        }
    }
}
