/*
 * Refuses attaching the listed dictionaries to a region.
 */
package io.oblevik.studio.app.exception

class RegionCannotBeAttachToDictionariesStudioException(dictionaryCodes: List<String>) :
    RuntimeException("Dictionaries $dictionaryCodes cannot be attached to a region")
