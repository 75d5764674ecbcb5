/*
 * A tag on a domain element, with active and access control flags.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc

data class DomainElementTag(
    val id: Int,
    val name: String,
    val description: String?,
    val active: Boolean,
    val accessControl: Boolean,
)
