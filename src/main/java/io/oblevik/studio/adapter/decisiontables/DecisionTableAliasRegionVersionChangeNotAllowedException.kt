/*
 * Wraps the core alias-version error in a studio exception. The offending alias codes are joined
 * into one comma-separated string, used both as the message argument and in the text, so codes a
 * and b give "a, b".
 */
package io.oblevik.studio.adapter.decisiontables

import io.oblevik.core.exception.parameter.AliasRegionVersionChangeNotAllowedException
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class DecisionTableAliasRegionVersionChangeNotAllowedException(cause: AliasRegionVersionChangeNotAllowedException) : StudioException(
    messageCode = MessageCode.DECISION_TABLE_ALIAS_VERSION_CHANGE_NOT_ALLOWED,
    messageArgs = arrayOf(format(cause.codes)),
    message = "Changing version of the alias ${format(cause.codes)} is only possible as a consequence of changing " +
        "the version of the master parameter.",
    cause = cause
) {

    companion object {

        /**
         * It sits in the companion so the constructor's superclass call can use it before any
         * instance exists.
         */
        fun format(codes: Set<String>): String = codes.joinToString(", ")
    }
}
