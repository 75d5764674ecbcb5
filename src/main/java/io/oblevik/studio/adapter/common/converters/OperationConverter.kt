/*
 * Converts the two core operation enums into the studio Operation enum, mapping each value to the
 * Operation of the same name.
 */
package io.oblevik.studio.adapter.common.converters

import io.oblevik.core.mp.api.dto.worksession.ElementOperation
import io.oblevik.studio.domain.commons.Operation

object OperationConverter {
    fun from(operation: ElementOperation): Operation {
        // This when covers all six ElementOperation values, so the attach, detach and rename
        // operations map as well as create, update and delete.
        return when (operation) {
            ElementOperation.DELETE -> Operation.DELETE
            ElementOperation.UPDATE -> Operation.UPDATE
            ElementOperation.CREATE -> Operation.CREATE
            ElementOperation.ATTACH -> Operation.ATTACH
            ElementOperation.DETACH -> Operation.DETACH
            ElementOperation.RENAME -> Operation.RENAME
        }
    }

    fun from(operation: io.oblevik.core.mp.api.dto.worksession.MpOperation): Operation {
        // MpOperation has only DELETE, UPDATE and CREATE, so this overload never returns ATTACH,
        // DETACH or RENAME; the enum is written with its full package name here instead of being
        // imported.
        return when (operation) {
            io.oblevik.core.mp.api.dto.worksession.MpOperation.DELETE -> Operation.DELETE
            io.oblevik.core.mp.api.dto.worksession.MpOperation.UPDATE -> Operation.UPDATE
            io.oblevik.core.mp.api.dto.worksession.MpOperation.CREATE -> Operation.CREATE
        }
    }
}
