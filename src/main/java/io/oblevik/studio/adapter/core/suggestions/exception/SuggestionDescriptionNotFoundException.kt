/*
 * Reports a suggestion description that could not be resolved, putting the prefix key in the
 * message text and as the only message argument.
 */
package io.oblevik.studio.adapter.core.suggestions.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class SuggestionDescriptionNotFoundException(
    key: String
) : StudioException(
    message = "Suggestion description for key $key was not found",
    messageArgs = arrayOf(key),
    messageCode = MessageCode.SUGGESTION_DESCRIPTION_NOT_FOUND,
)
