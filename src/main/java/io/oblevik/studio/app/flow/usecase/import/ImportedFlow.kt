package io.oblevik.studio.app.flow.usecase.import

import io.oblevik.studio.domain.flow.FlowBody

/** A flow read from an import file; [region] and [tags] are matched by code and name to those that exist. */
data class ImportedFlow(
    val code: String,
    val description: String? = null,
    val body: FlowBody? = null,
    val region: String? = null,
    val tags: List<String>? = null,
    val profileCode: String? = null,
)
