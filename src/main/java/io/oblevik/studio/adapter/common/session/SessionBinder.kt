/*
 * Annotation that can be put on functions, kept at runtime so it can be read by reflection, with
 * one flag that defaults to false.
 */
package io.oblevik.studio.adapter.common.session

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class SessionBinder(val shouldCreateNew: Boolean = false)
