/*
 * Delete event data: one type within a profile, or every type of a profile.
 */
package io.oblevik.studio.app.hdomain.out.port

data class DeleteDomainTypeEvent(val profileCode: String, val typeCode: String)

data class DeleteAllDomainTypesEvent(val profileCode: String)
