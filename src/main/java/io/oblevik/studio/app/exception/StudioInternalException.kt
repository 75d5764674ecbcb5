package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

/** Something inside the studio or the engine failed that the user can't mend. */
class StudioInternalException(message: String) : StudioException(message, MessageCode.INTERNAL_ERROR)
