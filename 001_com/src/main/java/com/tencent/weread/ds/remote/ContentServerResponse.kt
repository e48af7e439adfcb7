/*
 * Decodes an error code and message, each taking its default when absent from the input.
 */
package com.tencent.weread.ds.remote

import kotlinx.serialization.Serializable

@Serializable
data class ContentServerResponse(
    val errCode: Int = 0,
    val errMsg: String = ""
)
