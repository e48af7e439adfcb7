/*
 * A serializable page session key made of a type string, a numeric id and an optional vid.
 */
package com.tencent.wehear.reactnative.fragments

import kotlinx.serialization.Serializable

@Serializable
data class PageSessionId(
    val type: String,
    val id: Long,
    val vid: Long? = null
) {
}
