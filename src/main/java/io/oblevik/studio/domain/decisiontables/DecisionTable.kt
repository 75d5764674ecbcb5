package io.oblevik.studio.domain.decisiontables

data class DecisionTable(val code: String)
