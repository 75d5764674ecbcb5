package io.oblevik.studio.app.common

/** How an imported element fared. */
enum class ImportStatus { INFO, SKIP, ERROR }
