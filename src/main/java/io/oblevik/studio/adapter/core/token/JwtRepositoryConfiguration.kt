/*
 * Chooses the refresh token store for the prod and test-secured profiles from one boolean
 * property. When it is "true" or absent, a database-backed repository is registered together with
 * the DAO wrapper it uses. When it is "false", the in-memory singleton is registered instead. Any
 * other value matches neither condition, so no repository bean is created.
 */
package io.oblevik.studio.adapter.core.token

import io.oblevik.common.security.dao.JwtTokenDao
import io.oblevik.studio.adapter.core.user.UserManagementDaoWrapper
import io.oblevik.studio.app.security.auth.jwt.RefreshTokenRepository
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.Profile

@Profile("prod", "test-secured")
@Configuration
open class JwtRepositoryConfiguration(
    private val userManagementDaoWrapper: UserManagementDaoWrapper,
    private val jwtTokenDao: JwtTokenDao
) {

    companion object {
        private const val PERSIST_REFRESH_TOKEN_PROPERTY = "oblevik.studio.security.token.generation.persist-refresh-token";
        private const val PERSIST_BY_DEFAULT = true;
    }

    @Bean
    @ConditionalOnProperty(
        name = [PERSIST_REFRESH_TOKEN_PROPERTY],
        havingValue = "true",
        matchIfMissing = PERSIST_BY_DEFAULT
    )
    internal open fun jwtTokenDaoWrapper():JwtTokenDaoWrapper {
        return JwtTokenDaoWrapper(jwtTokenDao)
    }

    @Bean
    @ConditionalOnProperty(
        name = [PERSIST_REFRESH_TOKEN_PROPERTY],
        havingValue = "true",
        matchIfMissing = PERSIST_BY_DEFAULT
    )
    internal open fun refreshTokenDbRepository(): RefreshTokenRepository {
        // Because the class is a proxied @Configuration, this call returns the container's wrapper
        // bean rather than building a second one.
        return RefreshTokenDbRepository(userManagementDaoWrapper, jwtTokenDaoWrapper())
    }

    @Bean
    @ConditionalOnProperty(
        name = [PERSIST_REFRESH_TOKEN_PROPERTY],
        havingValue = "false",
        matchIfMissing = !PERSIST_BY_DEFAULT
    )
    internal open fun refreshTokenInMemoryRepository(): RefreshTokenRepository {
        return RefreshTokenInMemoryRepository
    }
}
