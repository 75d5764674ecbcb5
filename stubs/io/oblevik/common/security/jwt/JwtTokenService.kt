// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.common.security.jwt

import io.oblevik.common.security.dao.JwtTokenDao
import io.oblevik.common.security.dao.UserManagementDao
import io.oblevik.common.security.domain.JwtToken
import io.oblevik.common.security.domain.TokenType
import io.oblevik.common.security.dto.JwtTokenDto
import java.time.LocalDateTime
import java.util.UUID
import org.springframework.stereotype.Service

/** Gives users tokens of a type, valid until a date; lists and removes them. A token's value is a random one. */
@Service
class JwtTokenService(private val jwtTokenDao: JwtTokenDao, private val userManagementDao: UserManagementDao) {

    fun createJwtToken(tokenType: TokenType, expirationDate: LocalDateTime, login: String): JwtToken {
        val row = requireNotNull(userManagementDao.findByLogin(login)) { "No user of login $login" }
        return jwtTokenDao.save(JwtToken().apply {
            token = UUID.randomUUID().toString()
            this.tokenType = tokenType
            user = row
            createDate = LocalDateTime.now()
            this.expirationDate = expirationDate
        })
    }

    fun getAllJwtTokens(tokenTypes: Set<TokenType>): List<JwtTokenDto> =
        jwtTokenDao.findByTokenTypeIn(tokenTypes).map {
            JwtTokenDto(it.id, it.token.orEmpty(), it.createDate, it.expirationDate, it.user.login, it.tokenType)
        }

    fun removeJwtTokenByTokens(tokens: List<String>, tokenTypes: Set<TokenType>) {
        jwtTokenDao.deleteByTokenInAndTokenTypeIn(tokens, tokenTypes)
    }
}
