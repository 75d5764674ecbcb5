package io.oblevik.studio.domain.token

/** The kinds of token a user can be given for calling the runtime or the studio from outside. */
enum class TokenType { RUNTIME_REST_TOKEN, STUDIO_INTEGRATION_TOKEN }
