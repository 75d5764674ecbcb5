/*
 * Converts a core FunctionDto into a StudioFunction domain object by wrapping its raw fields in
 * value objects. create reads each field in turn and leaves argument mapping to createArguments.
 * When the DTO has no implementation, the result gets Body.EMPTY, no digest and an empty argument
 * list.
 */
package io.oblevik.studio.adapter.function

import io.oblevik.core.mp.api.dto.function.FunctionDto
import io.oblevik.studio.common.util.toLocalDateTime
import io.oblevik.studio.domain.function.StudioFunction
import io.oblevik.studio.domain.function.vo.Argument
import io.oblevik.studio.domain.function.vo.ArgumentClass
import io.oblevik.studio.domain.function.vo.ArgumentType
import io.oblevik.studio.domain.function.vo.Body
import io.oblevik.studio.domain.function.vo.Code
import io.oblevik.studio.domain.function.vo.Description
import io.oblevik.studio.domain.function.vo.FunctionDataType
import io.oblevik.studio.domain.function.vo.FunctionType
import io.oblevik.studio.domain.region.RegionHeader

object FunctionFactory {

    fun create(
        function: FunctionDto
    ): StudioFunction {
        val id = function.id
        val code = Code(function.code)
        // A null type fails requireNotNull. The name is uppercased before the enum lookup, so any
        // casing of a valid name resolves, and an unknown name makes valueOf throw.
        val type = FunctionType.valueOf(requireNotNull(function.type).uppercase())
        val description = function.description?.let { Description(it) }
        val arguments = createArguments(function)
        val body = function.impl?.body?.let { Body(it) } ?: Body.EMPTY
        val categories = function.categoriesNames.toSet()
        val lastUpdate = function.lastUpdate.toLocalDateTime()
        val regionHeader = function.regionCode?.let { RegionHeader(it, function.regionVersionNumber) }
        // The digest is kept only when an implementation is present, so it is null even if the DTO
        // carries one without impl.
        val digest = function.impl?.let { function.digest }
        val archive = function.isArchive
        val head = function.isHead
        val profileCode = function.profileCode

        // Arguments are positional, so their order must follow StudioFunction's constructor, where
        // regionHeader comes before lastUpdate.
        return StudioFunction(
            id, code, type, description, arguments, body, categories, regionHeader,
            lastUpdate, digest, archive, head, profileCode
        )
    }

    /**
     * A missing impl or missing argument list gives an empty list. Each argument's data type is
     * resolved by its name through FunctionDataType.of, and its class name stays null when absent.
     */
    private fun createArguments(function: FunctionDto): List<Argument> =
        function.impl?.arguments?.map {
            Argument(
                Code(it.name),
                ArgumentType(FunctionDataType.of(it.dataType.name)),
                it.specifiedClassCanonicalName?.let { ArgumentClass(it) }
            )
        } ?: emptyList()
}
