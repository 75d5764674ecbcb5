// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.parameter.level

/** A level of a table by its id, with the code it has now: aliases follow a master's level renames through it. */
class ParameterLevelHolder private constructor(val levelId: Int, val code: String) {
    companion object {
        @JvmStatic
        fun createHolderWithLevelTmpIdAsZeroValue(levelId: Int, code: String) = ParameterLevelHolder(levelId, code)
    }
}
