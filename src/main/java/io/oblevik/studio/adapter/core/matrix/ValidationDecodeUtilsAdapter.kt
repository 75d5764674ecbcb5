/*
 * Implements the decode-validation port by lowercasing the type name and then asking
 * ValidationDecodeUtils whether the value decodes as that simple type.
 */
package io.oblevik.studio.adapter.core.matrix

import io.oblevik.core.utils.validation.ValidationDecodeUtils
import io.oblevik.studio.app.matrix.out.port.ValidationDecodeUtilsPort

class ValidationDecodeUtilsAdapter: ValidationDecodeUtilsPort {
    override fun canDecode(value: String, type: String): Boolean {
        val normalizedType = type.lowercase()
        return ValidationDecodeUtils.isSimpleValueDecoded(normalizedType, value)
    }
}
