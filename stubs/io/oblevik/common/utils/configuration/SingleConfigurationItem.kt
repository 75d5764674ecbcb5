// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.common.utils.configuration

/** One setting of a configuration, for the targets (element kinds) it applies to. */
interface SingleConfigurationItem<T> {
    fun isApplicable(target: T): Boolean = true
}
