package io.oblevik.studio.common.annotation

/** Makes a Kotlin class and its members open (all-open compiler plugin), so that Spring can proxy it for aspects. */
@Target(AnnotationTarget.CLASS)
annotation class OpenForAspect
