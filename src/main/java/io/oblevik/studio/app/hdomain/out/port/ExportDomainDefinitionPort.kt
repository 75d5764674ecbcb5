/*
 * Port answering a profile's domain definition as a String.
 */
package io.oblevik.studio.app.hdomain.out.port

data class ExportDomainDefinitionEvent(val profileCode: String)

interface ExportDomainDefinitionPort {
    fun handle(event: ExportDomainDefinitionEvent): String
}
