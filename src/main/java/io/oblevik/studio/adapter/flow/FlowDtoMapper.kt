/*
 * Converts flows in both directions between the studio domain model (Flow, FlowBody, Node) and the
 * runtime DTOs (FunctionDto, FlowFunctionDto, FlowDto). mapToDto wraps a Flow in a FunctionDto of
 * flow type whose impl carries the FlowDto, and mapToDomain reverses this by casting impl and
 * rebuilding the body. In the domain each node has at most one action and one link, but the DTO
 * holds lists of them. Outbound mapping therefore wraps each in a list of zero or one element, and
 * inbound mapping keeps only the first. Enum values cross sides by name through valueOf, so
 * constant names must match on both sides or an IllegalArgumentException is thrown.
 */
package io.oblevik.studio.adapter.flow

import io.oblevik.core.mp.api.dto.flow.FlowFunctionDto
import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.runtime.flow.dto.ActionArgumentDto
import io.oblevik.runtime.flow.dto.ActionDto
import io.oblevik.runtime.flow.dto.ArgumentDto
import io.oblevik.runtime.flow.dto.ConditionDto
import io.oblevik.runtime.flow.dto.FlowDto
import io.oblevik.runtime.flow.dto.LinkDto
import io.oblevik.runtime.flow.dto.LogicalOperator
import io.oblevik.runtime.flow.dto.NodeDto
import io.oblevik.runtime.flow.dto.NodePositionDto
import io.oblevik.runtime.flow.dto.VariableDto
import io.oblevik.runtime.function.FunctionType
import io.oblevik.studio.common.util.toLocalDateTime
import io.oblevik.studio.domain.flow.Action
import io.oblevik.studio.domain.flow.ActionArgument
import io.oblevik.studio.domain.flow.ActionType
import io.oblevik.studio.domain.flow.Argument
import io.oblevik.studio.domain.flow.Condition
import io.oblevik.studio.domain.flow.ConditionInputType
import io.oblevik.studio.domain.flow.ConditionType
import io.oblevik.studio.domain.flow.Flow
import io.oblevik.studio.domain.flow.FlowBody
import io.oblevik.studio.domain.flow.Link
import io.oblevik.studio.domain.flow.Node
import io.oblevik.studio.domain.flow.NodePosition
import io.oblevik.studio.domain.flow.RelationalOperator
import io.oblevik.studio.domain.flow.SourceType
import io.oblevik.studio.domain.flow.Variable
import io.oblevik.studio.domain.function.vo.Description
import io.oblevik.studio.domain.region.RegionHeader

/**
 * Stateless singleton, so its functions can be called from any thread without setup.
 */
object FlowDtoMapper {

    /**
     * Only name, type, impl, description and profileCode are set here; categories, region,
     * timestamps, digest and the archive/head flags are read by mapToDomain but not written back.
     */
    fun mapToDto(flow: Flow): FunctionDto {
        val dto = FunctionDto()
        dto.name = flow.code
        dto.type = FunctionType.FLOW.code()

        dto.impl = createFlowImplDto(flow.body)
        dto.description = flow.description?.description
        dto.profileCode = flow.profileCode
        return dto
    }

    /**
     * The cast fails with an exception if impl is not a FlowFunctionDto, including when it is
     * null. A region header is built only when regionCode is present.
     */
    fun mapToDomain(flow: FunctionDto): Flow {
        return Flow(
            code = flow.code,
            description = flow.description?.let { Description(it) },
            body = (flow.impl as FlowFunctionDto).body(),
            categories = flow.categoriesNames.toSet(),
            region = flow.regionCode?.let { RegionHeader(it, flow.regionVersionNumber) },
            lastUpdatedTs = flow.lastUpdate?.toLocalDateTime(),
            digest = flow.digest,
            isArchive = flow.isArchive,
            isHead = flow.isHead,
            profileCode = flow.profileCode,
        )
    }

    private fun FlowFunctionDto.body(): FlowBody? {
        // A FunctionDto whose impl has no body maps to a Flow with a null body, mirroring
        // createFlowImplDto.
        val body = this.dtoBody ?: return null

        return FlowBody(
            startNodeId = body.startNodeId,
            arguments = body.arguments.map { Argument(it.name, it.type) },
            variables = body.variables.mapVariables(),
            nodes = body.nodes.mapNodes()
        )
    }

    private fun List<NodeDto>.mapNodes() = map {
        Node(
            id = it.id,
            defaultNextNode = it.defaultNextNode,
            action = it.actions.mapActions(),
            link = it.links.mapLinks(),
            position = NodePosition(it.position.x, it.position.y)
        )
    }

    // TODO lack multiple actions support
    private fun List<ActionDto>.mapActions(): Action? {
        // Any actions after the first are discarded, so a node DTO with three actions maps back
        // out with one.
        return if (isNotEmpty()) {
            get(0).mapAction()
        } else {
            null
        }
    }

    private fun ActionDto.mapAction(): Action {
        return Action(
            type = ActionType.valueOf(this.type.name),
            value = this.value,
            outputVariable = this.outputVariable,
            arguments = this.arguments.mapArguments(),
            label = this.label,
        )
    }

    // TODO lack multiple links support
    private fun List<LinkDto>.mapLinks(): Link? {
        return if (isNotEmpty()) {
            get(0)?.let {
                Link(
                    conditionString = it.conditionString,
                    condition = it.condition.mapCondition(),
                    target = it.target,
                    label = it.label,
                )
            }
        } else {
            null
        }
    }

    private fun List<ConditionDto>?.mapCondition(): List<Condition>? {
        // A null condition list stays null rather than becoming empty. On the outbound side the
        // type is written as the lowercased enum name, which is what ConditionType.of receives on
        // a round trip.
        return this?.map { it ->
            Condition(
                leftInputType = ConditionInputType.valueOf(it.leftInputType.name),
                leftInputValue = it.leftInputValue,
                operator = RelationalOperator.valueOf(it.operator.name),
                rightInputType = ConditionInputType.valueOf(it.rightInputType.name),
                rightInputValue = it.rightInputValue,
                joinConditionOperator = it.joinConditionOperator?.let { joinOperator ->
                    io.oblevik.studio.domain.flow.LogicalOperator.valueOf(
                        joinOperator.name
                    )
                },
                type = ConditionType.of(it.type)
            )
        }
    }

    private fun List<VariableDto>.mapVariables() = map {
        Variable(
            name = it.name,
            value = it.value,
            type = it.type,
            returned = it.isReturned,
        )
    }

    /**
     * A null body produces an impl whose dtoBody is null, not an empty FlowDto.
     */
    private fun createFlowImplDto(body: FlowBody?): FlowFunctionDto {
        val implDto = FlowFunctionDto()
        implDto.dtoBody = body?.let { mapBodyToDto(it) }
        return implDto
    }

    /**
     * Argument types are lowercased and the version is always written as "V1". A null argument
     * list is passed to the builder as null.
     */
    fun mapBodyToDto(body: FlowBody): FlowDto {
        return FlowDto.builder()
            .arguments(body.arguments?.map {
                ArgumentDto(
                    it.name,
                    it.type.lowercase()
                )
            })
            .variables(body.variables.mapVariablesToDto())
            .startNodeId(body.startNodeId)
            .version("V1")
            .nodes(body.nodes.mapNodesToDto())
            .build()
    }

    /**
     * Variable types are lowercased here but kept as given on the way in, so a type "STRING" comes
     * back as "string" after a round trip.
     */
    private fun List<Variable>.mapVariablesToDto() = map {
        VariableDto.builder()
            .name(it.name)
            .type(it.type.lowercase())
            .value(it.value)
            .returned(it.returned)
            .build()
    }

    private fun List<Node>.mapNodesToDto() = map {
        NodeDto.builder()
            .id(it.id)
            .defaultNextNode(it.defaultNextNode)
            .actions(it.action.mapActionToDto())
            .links(it.link.mapLinkToDto())
            .position(NodePositionDto(it.position.x, it.position.y))
            .build()
    }

    /**
     * Inverse of mapActions: no action gives an empty list, otherwise a single-element list.
     */
    private fun Action?.mapActionToDto(): List<ActionDto> {
        return this?.let {
            listOf(
                ActionDto.builder()
                    .type(io.oblevik.runtime.flow.ActionType.valueOf(it.type.name))
                    .value(it.value)
                    .outputVariable(it.outputVariable)
                    .arguments(it.arguments.mapArgumentsToDto())
                    .label(it.label)
                    .build()
            )
        } ?: emptyList()
    }

    /**
     * Unlike mapLinks, the label written out may be generated by createLabel, so a link stored
     * without a label comes back with one.
     */
    private fun Link?.mapLinkToDto(): List<LinkDto> {
        return this?.let {
            listOf(
                LinkDto.builder()
                    .conditionString(it.conditionString)
                    .condition(it.condition.mapConditionToDto())
                    .target(it.target)
                    .label(createLabel(it.label, it.conditionString, it.condition))
                    .build()
            )
        } ?: listOf()
    }

    /**
     * The label is chosen in order: a non-blank label, then a non-blank conditionString, then text
     * built from the first condition. For example, with no label, conditions whose first entry has
     * left "a", operator display "=" and right "b", and two conditions in total, the result is "a
     * = b ...". A null or empty condition list gives null.
     */
    private fun createLabel(label: String?, conditionString: String?, condition: List<Condition>?): String? {
        return if (!label.isNullOrBlank()) {
            label
        } else if (!conditionString.isNullOrBlank()) {
            conditionString
        } else {
            condition?.firstOrNull()?.let {
                val conditionString = "${it.leftInputValue} ${it.operator.display} ${it.rightInputValue}"
                if (condition.size > 1) "$conditionString ..." else conditionString
            }
        }
    }

    /**
     * The condition type goes out as its lowercased enum name, and a null list stays null.
     */
    private fun List<Condition>?.mapConditionToDto(): List<ConditionDto>? {
        return this?.map {
            ConditionDto(
                io.oblevik.runtime.flow.dto.ConditionInputType.valueOf(it.leftInputType.name),
                it.leftInputValue,
                io.oblevik.runtime.flow.dto.RelationalOperator.valueOf(it.operator.name),
                io.oblevik.runtime.flow.dto.ConditionInputType.valueOf(it.rightInputType.name),
                it.rightInputValue,
                it.joinConditionOperator?.let { joinOperator ->
                    LogicalOperator.valueOf(joinOperator.name)
                },
                it.type.name.lowercase()
            )
        }
    }

    /**
     * A null argument list becomes empty, so null and empty arguments look the same after mapping.
     */
    private fun List<ActionArgumentDto>?.mapArguments() = this?.map {
        ActionArgument(
            type = SourceType.valueOf(it.source.name),
            value = it.value,
            name = it.name,
        )
    } ?: emptyList()

    /**
     * The domain field type becomes the DTO source. As on the inbound side, a null list becomes
     * empty.
     */
    private fun List<ActionArgument>?.mapArgumentsToDto() = this?.map {
        ActionArgumentDto.builder()
            .value(it.value)
            .source(io.oblevik.runtime.flow.dto.SourceType.valueOf(it.type.name))
            .name(it.name)
            .build()
    } ?: emptyList()

}
