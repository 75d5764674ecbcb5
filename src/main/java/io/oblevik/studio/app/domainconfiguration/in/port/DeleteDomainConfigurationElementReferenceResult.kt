/*
 * The outcome of deleting an element reference, given as a single common status.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.port

import io.oblevik.studio.app.common.Status

data class DeleteDomainConfigurationElementReferenceResult(val status: Status)
