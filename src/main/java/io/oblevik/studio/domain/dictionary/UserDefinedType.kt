package io.oblevik.studio.domain.dictionary

/** A user-defined type (dictionary) and the values it allows. */
data class UserDefinedType(val code: String, val values: List<String>)

data class UserDefinedTypes(val items: List<UserDefinedType>)
