/*
 * Serializable wrapper for one optional uuid, which decodes as null when the field is absent.
 */
package com.tencent.weread.ds.hear.chat

import kotlinx.serialization.Serializable

@Serializable
data class ContentUuidTO(
    val uuid: String? = null
)
