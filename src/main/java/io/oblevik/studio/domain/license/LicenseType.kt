/*
 * Lists the two license kinds the studio tells apart: production and development.
 */
package io.oblevik.studio.domain.license

enum class LicenseType { PRODUCTION, DEVELOPMENT }
