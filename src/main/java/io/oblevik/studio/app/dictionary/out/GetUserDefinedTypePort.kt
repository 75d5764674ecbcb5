/*
 * Port returning the user-defined types; it takes no arguments.
 */
package io.oblevik.studio.app.dictionary.out

import io.oblevik.studio.domain.dictionary.UserDefinedTypes

interface GetUserDefinedTypePort {
    fun handle(): UserDefinedTypes
}
