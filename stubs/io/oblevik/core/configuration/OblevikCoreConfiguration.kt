// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.configuration

import org.springframework.context.annotation.ComponentScan
import org.springframework.context.annotation.Configuration

/** The engine's runtime services: every stand-in component under io.oblevik.runtime. */
@Configuration
@ComponentScan("io.oblevik.runtime")
class OblevikCoreConfiguration
