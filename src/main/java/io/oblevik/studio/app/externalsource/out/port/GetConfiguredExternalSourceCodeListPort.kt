/*
 * Lists the codes of configured external sources; its request event is defined with the dictionary
 * use cases.
 */
package io.oblevik.studio.app.externalsource.out.port

import io.oblevik.studio.app.dictionary.usecases.GetConfiguredExternalSourceCodeListEvent

interface GetConfiguredExternalSourceCodeListPort {
    fun handle(event: GetConfiguredExternalSourceCodeListEvent): List<String>
}
