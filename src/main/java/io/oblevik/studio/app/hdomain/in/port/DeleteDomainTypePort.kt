/*
 * Declares two ports that take the delete events from the out.port package. One names a single
 * type by profile and type code, the other names only a profile. Each answers an enum whose only
 * value is SUCCESS.
 */
package io.oblevik.studio.app.hdomain.`in`.port

import io.oblevik.studio.app.hdomain.dto.DeleteAllDomainTypesResult
import io.oblevik.studio.app.hdomain.dto.DeleteDomainTypeResult
import io.oblevik.studio.app.hdomain.out.port.DeleteAllDomainTypesEvent
import io.oblevik.studio.app.hdomain.out.port.DeleteDomainTypeEvent

interface DeleteDomainTypePort {
    fun handle(event: DeleteDomainTypeEvent): DeleteDomainTypeResult
}

interface DeleteAllDomainTypesPort {
    fun handle(event: DeleteAllDomainTypesEvent): DeleteAllDomainTypesResult
}
