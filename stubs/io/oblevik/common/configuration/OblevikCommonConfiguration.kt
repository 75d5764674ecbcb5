// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.common.configuration

import org.springframework.context.annotation.ComponentScan
import org.springframework.context.annotation.Configuration

/** The engine's common services: every stand-in component under io.oblevik.common. */
@Configuration
@ComponentScan("io.oblevik.common")
class OblevikCommonConfiguration
