/*
 * Serializable record of a cached remote file: its URL, size, type, local cache path, modification
 * time and a list of from/to progress ranges.
 */
package com.tencent.weread.ds.remote.cache

import kotlinx.serialization.Serializable

@Serializable
data class RemoteCacheFileData(
    val url: String,
    val fileLength: Long,
    val fileType: String,
    val cachePath: String,
    val lastModifiedTime: Long,
    val progressList: List<RemoteCacheFileProgress>
)
