package io.oblevik.studio.app.license.dto

import io.oblevik.studio.domain.license.License

/** A decoded licence code: the licence it holds. */
typealias DecodeLicenseResult = License
