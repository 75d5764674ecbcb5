package io.oblevik.studio.adapter.ai.llm.client

import io.oblevik.studio.domain.ai.llm.LlmProvider
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import org.apache.hc.client5.http.config.ConnectionConfig
import org.apache.hc.client5.http.config.RequestConfig
import org.apache.hc.client5.http.impl.classic.HttpClients
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManager
import org.apache.hc.core5.util.Timeout
import org.slf4j.LoggerFactory
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory
import org.springframework.stereotype.Component
import org.springframework.web.client.RestClient

/**
 * Factory for creating configured Spring RestClient instances for LLM providers.
 *
 * Creates RestClient instances with:
 * - Provider-specific base URL
 * - Configurable timeouts (connection, read, response)
 * - Authentication headers (API key)
 * - Content-Type headers
 * - Connection pooling configuration
 *
 * Caches RestClient instances by provider code for efficiency.
 * Cache should be invalidated when provider configuration changes.
 */
@Component
class RestClientFactory {

    private val logger = LoggerFactory.getLogger(javaClass)

    companion object {
        private const val DEFAULT_CONNECTION_TIMEOUT_SECONDS = 10L
        private const val DEFAULT_READ_TIMEOUT_SECONDS = 120L
        private const val DEFAULT_RESPONSE_TIMEOUT_SECONDS = 300L
        // Fixed for every provider: the longest a request waits to lease a pooled connection
        // before failing.
        private const val CONNECTION_REQUEST_TIMEOUT_SECONDS = 60L
        private const val MAX_TOTAL_CONNECTIONS = 50
        private const val MAX_CONNECTIONS_PER_ROUTE = 50
    }

    private val clientCache = ConcurrentHashMap<String, RestClient>()
    private val oauthClientCache = ConcurrentHashMap<String, RestClient>()

    /**
     * Get or create a RestClient for the given provider.
     * Clients are cached by provider code for reuse.
     *
     * @param provider LLM provider configuration
     * @return Configured RestClient instance for the provider
     */
    fun getClient(provider: LlmProvider): RestClient {
        // Keyed by provider code only, so a cached client keeps the base URL, key, headers and
        // timeouts from its first creation until invalidateClient or invalidateAll removes it.
        // computeIfAbsent builds at most one client per code, even when callers arrive together.
        return clientCache.computeIfAbsent(provider.code) {
            logger.info("Creating RestClient for provider: ${provider.code} (${provider.baseUrl})")
            createClient(provider)
        }
    }

    /**
     * Invalidate cached RestClient for the given provider code.
     * Call this when provider configuration changes.
     *
     * @param providerCode Provider code to invalidate
     */
    fun invalidateClient(providerCode: String) {
        // Only the cache entry is dropped. The next getClient call for this code builds a fresh
        // client from the provider settings passed at that time.
        val client = clientCache.remove(providerCode)
        if (client != null) {
            logger.info("Invalidated RestClient cache for provider: $providerCode")
        }
    }

    /**
     * Invalidate all cached RestClients.
     * Call this when system-wide connection pool reset is needed.
     */
    fun invalidateAll() {
        // Clears both the API-key clients and the OAuth2 clients.
        clientCache.clear()
        oauthClientCache.clear()
        logger.info("Invalidated all RestClient caches")
    }

    private fun createClient(provider: LlmProvider): RestClient {
        // Create connection manager with connection pooling
        val connectionManager = PoolingHttpClientConnectionManager().apply {
            // Every client gets its own pool, so these limits apply per client and are not shared
            // across providers. With a single base URL, per-route equal to total lets one host use
            // all 50 connections.
            maxTotal = MAX_TOTAL_CONNECTIONS
            defaultMaxPerRoute = MAX_CONNECTIONS_PER_ROUTE
            // Provider timeouts are read as seconds. The response timeout is set separately on the
            // request config.
            setDefaultConnectionConfig(ConnectionConfig.custom()
                .setConnectTimeout(
                    Timeout.of(provider.connectionTimeout, TimeUnit.SECONDS)
                )
                .setSocketTimeout(
                    Timeout.of(provider.readTimeout, TimeUnit.SECONDS)
                )
                .build())
        }

        // Create request configuration
        val requestConfig = RequestConfig.custom()
            .setConnectionRequestTimeout(Timeout.of(CONNECTION_REQUEST_TIMEOUT_SECONDS, TimeUnit.SECONDS))
            .setResponseTimeout(Timeout.of(provider.responseTimeout, TimeUnit.SECONDS))
            .build()

        // Create HTTP client
        val httpClient = HttpClients.custom()
            .setConnectionManager(connectionManager)
            .setDefaultRequestConfig(requestConfig)
            .build()

        // Create Spring RestClient with the configured HTTP client
        val requestFactory = HttpComponentsClientHttpRequestFactory(httpClient)

        val builder = RestClient.builder()
            .requestFactory(requestFactory)
            .baseUrl(provider.baseUrl)

        // Add Content-Type header
        builder.defaultHeader("Content-Type", "application/json")

        // Add authentication header if API key is present
        provider.apiKey?.let { apiKey ->
            if (apiKey.isNotBlank()) {
                // With no header name or prefix configured, this sends "Authorization: Bearer
                // <key>". The prefix is joined to the key as is, so a custom prefix needs its own
                // trailing space. A null or blank key adds no auth header.
                val headerName = provider.authHeaderName ?: "Authorization"
                val headerPrefix = provider.authHeaderPrefix ?: "Bearer "
                val authHeaderValue = "$headerPrefix$apiKey"
                builder.defaultHeader(headerName, authHeaderValue)
                logger.debug("Added auth header ${headerName} for provider ${provider.code}")
            }
        }

        // Add any additional headers if present
        provider.additionalHeaders.forEach { (headerName, headerValue) ->
            builder.defaultHeader(headerName, headerValue)
            logger.debug("Added header $headerName for provider ${provider.code}")
        }

        return builder.build()
    }

    /**
     * Create a RestClient with OAuth2 Bearer token.
     * Each token gets its own cached client to prevent mixing tokens; the clients of the provider's earlier tokens are dropped.
     *
     * @param provider LLM provider configuration
     * @param accessToken OAuth2 bearer token
     * @return Configured RestClient with OAuth2 authentication
     */
    fun createClientWithToken(provider: LlmProvider, accessToken: String): RestClient {
        // The cache key is "<code>:<token hash>", so each distinct token gets its own client under
        // the provider's prefix.
        val tokenHash = accessToken.hashCode().toString()
        val cacheKey = "${provider.code}:$tokenHash"
        // Runs even on a cache hit, so each provider keeps only the client for the token most
        // recently passed in. The colon in the prefix stops code "a" from matching keys of code
        // "ab".
        oauthClientCache.keys.removeIf { key -> key.startsWith("${provider.code}:") && key != cacheKey }

        return oauthClientCache.computeIfAbsent(cacheKey) {
            logger.info("Creating OAuth2 RestClient for provider: ${provider.code}")
        // Create connection manager with connection pooling
        val connectionManager = PoolingHttpClientConnectionManager().apply {
            maxTotal = MAX_TOTAL_CONNECTIONS
            defaultMaxPerRoute = MAX_CONNECTIONS_PER_ROUTE
            setDefaultConnectionConfig(ConnectionConfig.custom()
                .setConnectTimeout(
                    Timeout.of(provider.connectionTimeout, TimeUnit.SECONDS)
                )
                .setSocketTimeout(
                    Timeout.of(provider.readTimeout, TimeUnit.SECONDS)
                )
                .build())
        }

        // Create request configuration
        val requestConfig = RequestConfig.custom()
            .setConnectionRequestTimeout(Timeout.of(CONNECTION_REQUEST_TIMEOUT_SECONDS, TimeUnit.SECONDS))
            .setResponseTimeout(Timeout.of(provider.responseTimeout, TimeUnit.SECONDS))
            .build()

        // Create HTTP client
        val httpClient = HttpClients.custom()
            .setConnectionManager(connectionManager)
            .setDefaultRequestConfig(requestConfig)
            .build()

        // Create Spring RestClient with the configured HTTP client
        val requestFactory = HttpComponentsClientHttpRequestFactory(httpClient)

        val builder = RestClient.builder()
            .requestFactory(requestFactory)
            .baseUrl(provider.baseUrl)

            // Add Content-Type header
            builder.defaultHeader("Content-Type", "application/json")

            // Add OAuth2 Bearer token
            val authHeaderValue = "Bearer $accessToken"
            // Always uses Authorization with a Bearer prefix. The provider's authHeaderName,
            // authHeaderPrefix and additionalHeaders are not applied to OAuth2 clients.
            builder.defaultHeader("Authorization", authHeaderValue)

            builder.build()
        }
    }

    /**
     * Invalidate cached OAuth client for provider.
     * Call this when provider configuration changes.
     *
     * @param providerCode Provider code to invalidate
     */
    fun invalidateOAuthClient(providerCode: String) {
        // removeIf returns true only when at least one key matched, so nothing is logged when this
        // provider has no OAuth2 client.
        val removed = oauthClientCache.keys.removeIf { key ->
            key.startsWith("$providerCode:")
        }
        if (removed) {
            logger.info("Invalidated OAuth2 RestClient cache for provider: $providerCode")
        }
    }
}
