// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.imports

enum class GeneralImportStatus {
    OK, WARNING, ERROR, SKIPPED, VALIDATION;

    val isOk: Boolean
        get() = this == OK

    val isSkipped: Boolean
        get() = this == SKIPPED
}
