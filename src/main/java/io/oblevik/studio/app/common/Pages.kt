package io.oblevik.studio.app.common

import org.springframework.data.domain.PageRequest
import org.springframework.data.domain.Pageable

/** One page that holds everything. */
val PAGE_REQUEST_MAX: Pageable = PageRequest.of(0, Int.MAX_VALUE)
