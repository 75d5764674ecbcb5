/*
 * Port that maps each given element to its list of arguments, within a required profile.
 */
package io.oblevik.studio.app.test.out.port

import io.oblevik.studio.domain.test.vo.Argument
import io.oblevik.studio.domain.test.vo.Element

interface LoadTestArgumentsPort {
    fun handle(event: LoadTestArgumentsEvent): Map<Element, List<Argument>>
}

data class LoadTestArgumentsEvent(val elements: List<Element>, val profileCode: String)
