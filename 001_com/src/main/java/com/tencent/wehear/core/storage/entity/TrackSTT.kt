/*
 * Pairs a numeric id with a file path that may be null.
 */
package com.tencent.wehear.core.storage.entity

class TrackSTT(
    val id: Long,
    val filePath: String?
)
