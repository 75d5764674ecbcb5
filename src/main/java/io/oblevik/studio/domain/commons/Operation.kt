package io.oblevik.studio.domain.commons

/** What a change did to an element. */
enum class Operation { CREATE, UPDATE, DELETE, ATTACH, DETACH, RENAME }
