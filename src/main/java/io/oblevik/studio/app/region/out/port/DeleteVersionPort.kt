/*
 * Port removing one version of a region, named by its number.
 */
package io.oblevik.studio.app.region.out.port

interface DeleteVersionPort {
    fun handle(event: DeleteVersionEvent)
}

data class DeleteVersionEvent(val regionCode: String, val versionNumber: String, val profileCode: String)
