// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.configuration.cache

import org.springframework.context.annotation.Configuration

/** The engine's caches. The stand-in reads its in-memory maps directly and caches nothing. */
@Configuration
class OblevikCacheConfiguration
