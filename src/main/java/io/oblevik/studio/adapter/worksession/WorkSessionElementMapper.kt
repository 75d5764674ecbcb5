/*
 * Turns a core work session element into the studio domain type chosen by its element type. Every
 * supported branch copies the same fields: the record id, the element id, the code as name, the
 * converted operation, both dates as LocalDateTime, region, group id and profile code. Util
 * functions are rejected with an exception instead of being mapped.
 */
package io.oblevik.studio.adapter.worksession

import io.oblevik.core.mp.api.dto.worksession.MpElementType
import io.oblevik.studio.adapter.common.converters.OperationConverter
import io.oblevik.studio.common.util.toLocalDateTime
import io.oblevik.studio.domain.worksession.DecisionTable
import io.oblevik.studio.domain.worksession.Domain
import io.oblevik.studio.domain.worksession.StudioFlow
import io.oblevik.studio.domain.worksession.StudioFunction
import io.oblevik.studio.domain.worksession.WorkSessionElement

object WorkSessionElementMapper {
    fun mapWorkSessionElement(element: io.oblevik.core.mp.api.dto.worksession.WorkSessionElement): WorkSessionElement {
        // requireNotNull throws IllegalArgumentException for an element without a type. Because
        // the when is used as the return value, Kotlin requires a branch for every MpElementType
        // constant.
        return when (requireNotNull(element.elementType)) {
            MpElementType.FUNCTION -> StudioFunction(
                    workSessionElementId = element.getWorkSessionElementId(),
                    elementId = element.elementId,
                    name = element.elementCode,
                    operation = OperationConverter.from(element.operation),
                    createDate = element.createDate.toLocalDateTime(),
                    operationDate = element.operationDate.toLocalDateTime(),
                    region = element.region,
                    groupId = element.groupId,
                    profileCode = element.profileCode)
            // PARAMETER elements become a DecisionTable; the mapping is by constant, not by
            // matching names.
            MpElementType.PARAMETER -> DecisionTable(
                    workSessionElementId = element.getWorkSessionElementId(),
                    elementId = element.elementId,
                    name = element.elementCode,
                    operation = OperationConverter.from(element.operation),
                    createDate = element.createDate.toLocalDateTime(),
                    operationDate = element.operationDate.toLocalDateTime(),
                    region = element.region,
                    groupId = element.groupId,
                    profileCode = element.profileCode)
            MpElementType.DOMAIN_OBJECT -> Domain(
                    workSessionElementId = element.getWorkSessionElementId(),
                    elementId = element.elementId,
                    name = element.elementCode,
                    operation = OperationConverter.from(element.operation),
                    createDate = element.createDate.toLocalDateTime(),
                    operationDate = element.operationDate.toLocalDateTime(),
                    region = element.region,
                    groupId = element.groupId,
                    profileCode = element.profileCode)
            // A single util function in a session makes the whole mapping call fail, and the
            // message includes that element's code so it can be found.
            MpElementType.UTIL_FUNCTION -> throw UnsupportedOperationException("Unsupported item found in work session: util function ${element.elementCode}")
            MpElementType.FLOW -> StudioFlow(
                workSessionElementId = element.getWorkSessionElementId(),
                elementId = element.elementId,
                name = element.elementCode,
                operation = OperationConverter.from(element.operation),
                createDate = element.createDate.toLocalDateTime(),
                operationDate = element.operationDate.toLocalDateTime(),
                region = element.region,
                groupId = element.groupId,
                profileCode = element.profileCode)
        }
    }

    /**
     * Reads the DTO's own id, which is kept apart from elementId. The constructors receive this
     * record id as workSessionElementId and the referenced element's id as elementId.
     */
    private fun io.oblevik.core.mp.api.dto.worksession.WorkSessionElement.getWorkSessionElementId(): Int = id
}
