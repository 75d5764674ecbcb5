/*
 * Returns the attributes defined on the types of a profile as domain attributes. The DAO wrapper
 * supplies the profile's types, and handle merges their attribute lists into one.
 * toContextTypeAttribute then maps each core attribute to the domain form, field by field.
 */
package io.oblevik.studio.adapter.context

import io.oblevik.core.mp.context.definition.SandboxAttribute
import io.oblevik.studio.adapter.core.context.SandboxTypeDaoWrapper
import io.oblevik.studio.app.context.out.port.GetContextAttributeListEvent
import io.oblevik.studio.app.context.out.port.GetContextTypeAttributeListPort
import io.oblevik.studio.common.annotation.OpenForAspect
import io.oblevik.studio.domain.context.ContextTypeAttribute
import io.oblevik.studio.domain.context.GmoPersistenceTriggerType
import org.springframework.transaction.annotation.Transactional

@OpenForAspect
class GetContextTypeAttributeListAdapter(
    private val sandboxTypeDaoWrapper: SandboxTypeDaoWrapper
) : GetContextTypeAttributeListPort {

    @Transactional
    override fun handle(event: GetContextAttributeListEvent): List<ContextTypeAttribute> {
        val profileCode = event.profileCode
        // When there is no profile code, nothing is looked up and an empty list is returned.
        if (profileCode != null) {
            //flatMap collects the defined attributes of all types of the profile into one list
            //distinct removes repeated attributes that belong to base types

            return sandboxTypeDaoWrapper.findTypesByProfileCode(profileCode)
                .flatMap { it.definedAttributes }.distinct()
                .map { toContextTypeAttribute(it) }
        }
        return emptyList()
    }

    /**
     * The persistence trigger is matched by enum constant name, so valueOf throws
     * IllegalArgumentException for a core constant that GmoPersistenceTriggerType has no
     * counterpart for. The attribute type is passed on only as its name string.
     */
    private fun toContextTypeAttribute(sandboxAttribute: SandboxAttribute): ContextTypeAttribute {
        return ContextTypeAttribute(
            sandboxAttribute.name,
            sandboxAttribute.description,
            sandboxAttribute.type.name,
            sandboxAttribute.isMultivalue,
            GmoPersistenceTriggerType.valueOf(sandboxAttribute.gmoPersistence.name),
            sandboxAttribute.gmoColumnName
        )
    }

}
