/*
 * Port exporting a profile's domain configuration as a single string.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

data class ExportDomainConfigurationEvent(val profileCode: String)

interface ExportDomainConfigurationPort {
    fun handle(event: ExportDomainConfigurationEvent): String
}
