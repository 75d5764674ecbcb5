/*
 * Chooses where refresh tokens are stored, based on one property that defaults to persistence.
 * When the property is true or absent, a database-backed repository is built on a DAO wrapper.
 * When it is false, a shared in-memory object is used instead.
 */
package io.oblevik.studio.adapter.core.runtimeToken

import io.oblevik.studio.adapter.core.user.UserManagementDaoWrapper
import io.oblevik.studio.app.security.auth.jwt.RefreshTokenRepository
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.Profile
import pl.decerto.hyperon.common.security.dao.JwtTokenDao

/**
 * Registered only under the prod profile, or when the test and secured profiles are both active.
 */
@Profile("prod", "test && secured")
@Configuration
class JwtRepositoryConfiguration(
    private val userManagementDaoWrapper: UserManagementDaoWrapper,
    private val jwtTokenDao: JwtTokenDao
) {

    @Bean
    @ConditionalOnProperty(PERSIST_REFRESH_TOKEN_PROPERTY, havingValue = "true", matchIfMissing = PERSIST_BY_DEFAULT)
    internal fun jwtTokenDaoWrapper(): JwtTokenDaoWrapper {
        return JwtTokenDaoWrapper(jwtTokenDao)
    }

    @Bean
    @ConditionalOnProperty(PERSIST_REFRESH_TOKEN_PROPERTY, havingValue = "true", matchIfMissing = PERSIST_BY_DEFAULT)
    internal fun refreshTokenDbRepository(): RefreshTokenRepository {
        // Calling jwtTokenDaoWrapper() here returns the container's singleton, because full
        // configuration classes proxy their bean methods.
        return RefreshTokenDbRepository(userManagementDaoWrapper, jwtTokenDaoWrapper())
    }

    /**
     * Needs an explicit false. Any value other than true or false leaves neither repository
     * registered.
     */
    @Bean
    @ConditionalOnProperty(PERSIST_REFRESH_TOKEN_PROPERTY, havingValue = "false", matchIfMissing = false)
    internal fun refreshTokenInMemoryRepository(): RefreshTokenRepository {
        return RefreshTokenInMemoryRepository
    }

    companion object {
        private const val PERSIST_REFRESH_TOKEN_PROPERTY = "oblevik.studio.security.token.generation.persist-refresh-token"
        private const val PERSIST_BY_DEFAULT = true
    }

}
