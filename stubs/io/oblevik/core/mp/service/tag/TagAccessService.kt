// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.tag

import io.oblevik.common.security.UserRoleChecker
import io.oblevik.core.mp.api.dto.category.TagDto
import org.springframework.stereotype.Service

/**
 * The signed-in user's rights on tagged elements: PAR_W / PAR_R on elements with tags that are not access control
 * tags, PAR_W_CAT_<TAG> / PAR_R_CAT_<TAG> on those with an access control tag, PAR_W_ALL / PAR_R_ALL on all.
 */
@Service
class TagAccessService {

    val currentUserAllWriteTags: Set<String>
        get() = UserRoleChecker.currentRights().filter { it.startsWith(UserRoleChecker.PAR_WRITE) }.toSet()

    fun checkParWriteRight(tags: List<TagDto>): Boolean = tags.all { canWrite(it) }

    fun checkParReadRight(tags: List<TagDto>): Boolean = tags.all { canWrite(it) || canRead(it) }

    fun checkRuleElementACTagWriteRight(tags: Collection<TagDto>): Boolean = tags.filter { it.isAccessControl }.all { canWrite(it) }

    private fun canWrite(tag: TagDto) = UserRoleChecker.hasGlobalParamWriteRight() || hasTagRight(UserRoleChecker.PAR_WRITE, tag)

    private fun canRead(tag: TagDto) = UserRoleChecker.hasGlobalParamReadRight() || hasTagRight(UserRoleChecker.PAR_READ, tag)

    private fun hasTagRight(prefix: String, tag: TagDto) =
        UserRoleChecker.hasRight(if (tag.isAccessControl) "${prefix}_CAT_${tag.name.uppercase()}" else prefix)
}
