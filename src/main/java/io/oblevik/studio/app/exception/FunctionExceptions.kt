/*
 * Groups errors raised when a function's code is taken or malformed, an argument type is refused,
 * or its language is not run.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.domain.function.vo.Argument

/**
 * Refuses creating a function whose code is already taken.
 */
class FunctionAlreadyExistsException(code: String) : RuntimeException("Function $code already exists")

/**
 * The caller supplies the maximum length that the code exceeded.
 */
class FunctionCodeExceedsMaxLengthStudioException(code: String, maxLength: Int) :
    RuntimeException("Function code $code is longer than $maxLength characters")

class FunctionWrongCodeStudioException(code: String, maxLength: Int) :
    RuntimeException("Function code $code may hold only letters, digits, '_', '.' and '-' (at most $maxLength)")

/**
 * The argument code is passed as the single message argument through the vararg StudioException
 * constructor.
 */
class FunctionWrongArgumentTypeStudioException(argument: Argument) : StudioException(
    "Argument ${argument.code.code} has a type functions do not take: ${argument.type.type}",
    MessageCode.FUNCTION_WRONG_ARGUMENT_TYPE,
    argument.code.code
)

/**
 * Raised for a function whose type this installation does not run.
 */
class UnsupportedFunctionTypeStudioException(code: String) : RuntimeException("Function $code is of a type this installation does not run")
