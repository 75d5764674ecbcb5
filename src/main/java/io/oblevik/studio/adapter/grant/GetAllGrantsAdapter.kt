/*
 * Serves the get-all-grants port by reading system rights from the wrapper and converting each one
 * into a Grant.
 */
package io.oblevik.studio.adapter.grant

import io.oblevik.common.security.dto.SystemRightDto
import io.oblevik.studio.adapter.core.role.SystemRightServiceWrapper
import io.oblevik.studio.app.grant.out.port.GetAllGrantsEvent
import io.oblevik.studio.app.grant.out.port.GetAllGrantsPort
import io.oblevik.studio.common.util.toLocalDateTime
import io.oblevik.studio.domain.grant.Grant

internal class GetAllGrantsAdapter(
    private val systemRightServiceWrapper: SystemRightServiceWrapper,
) : GetAllGrantsPort {

    /**
     * The event's contents are not read; the list keeps the wrapper's order, has one Grant per
     * right, and is empty when no rights come back.
     */
    override fun handle(event: GetAllGrantsEvent): List<Grant> =
        systemRightServiceWrapper.getRights().map { it.toResult() }

    private fun SystemRightDto.toResult() = Grant(
        code = this.code,
        description = this.description,
        creationDateTime = this.createDate.toLocalDateTime(),
    )
}
