/*
 * Serializable error record carrying a numeric code, a remote-origin flag and a message.
 */
package com.tencent.weread.ds.hear

import kotlinx.serialization.Serializable

@Serializable
public data class DataSourceError(
    public val errorCode: Int,
    public val remoteError: Boolean,
    public val errorMsg: String,
)
