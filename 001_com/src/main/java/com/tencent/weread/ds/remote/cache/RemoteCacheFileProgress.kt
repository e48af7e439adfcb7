/*
 * Serializable from/to pair, used as one entry in RemoteCacheFileData's progress list.
 */
package com.tencent.weread.ds.remote.cache

import kotlinx.serialization.Serializable

@Serializable
data class RemoteCacheFileProgress(val from: Long, val to: Long)
