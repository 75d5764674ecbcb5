package io.oblevik.studio.domain.commons

enum class Status { OPEN, REJECTED, PUBLISHED }
