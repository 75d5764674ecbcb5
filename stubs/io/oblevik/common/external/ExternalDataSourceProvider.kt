// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.common.external

import org.springframework.boot.context.properties.bind.Bindable
import org.springframework.boot.context.properties.bind.Binder
import org.springframework.core.env.Environment
import org.springframework.stereotype.Component

/** The outside databases decision tables may read rows from: `oblevik.external-datasources.<name>: <jdbc url>`. */
@Component
class ExternalDataSourceProvider(environment: Environment) {

    private val urls: Map<String, String> = Binder.get(environment)
        .bind("oblevik.external-datasources", Bindable.mapOf(String::class.java, String::class.java))
        .orElse(null).orEmpty()

    val dataSourceNames: Set<String>
        get() = urls.keys.toSortedSet()
}
